/*
 * Base container for one full-screen item view: it holds the feed item and its service config,
 * inflates a layout the subclass chooses, then lets the subclass wire its views, and stretches
 * every child over its whole area.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.gui.ContainerView;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.model.FeedItem2;
import flipboard.model.ConfigService;
import flipboard.service.FlipboardManager;

public abstract class BaseItemView extends ContainerView implements ItemProvider {
    public final FeedItem2 item;
    public final ConfigService socialInfo;

    protected BaseItemView(Context context, FeedItem2 item) {
        super(context);
        this.item = item;
        // A null item leaves socialInfo null; otherwise the service is looked up or created by the
        // item's service name.
        socialInfo = item == null ? null : FlipboardManager.instance.getOrCreateService(item.serviceName);
    }

    /**
     * Subclasses call this themselves, after setting any fields that initViews reads.
     */
    protected final void inflateLayout() {
        final int layoutId = getLayoutId();
        inflate(getContext(), layoutId, this);
        // initViews runs only after inflation, so child lookups in it find the inflated views.
        initViews();
    }

    protected void initViews() {}

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child gets the full bounds in local coordinates, e.g. l=100, r=500 lays every child
        // out from 0 to 400 wide.
        for (int i = getChildCount(); --i >= 0;) {
            getChildAt(i).layout(0, 0, r-l, b-t);
        }
    }

    protected abstract int getLayoutId();

    public boolean isPagingDisabled() {
        return false;
    }

    /**
     * Gives the view the back press first; true means it handled it.
     */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public final FeedItem2 getItem() {
        return item;
    }

    /**
     * Outside a FlippingContainer the view counts as visible.
     */
    public final boolean isVisibleInPager() {
        return getParent() instanceof FlippingContainer ? ((FlippingContainer) getParent()).isVisible() : true;
    }
}
