/*
 * Base container for items in a section timeline. It holds the feed item, the owning Section and a
 * SectionItemsView, and rebuilds its children on reconfigure: clear, apply the mode, inflate the
 * layout chosen for that mode, then run the configure and post-configure hooks in that order.
 * Children are laid out at the padding origin at their measured sizes.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.gui.ContainerView;
import flipboard.gui.SectionItemsView;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.service.Analytics;
import flipboard.service.Section;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;

public abstract class TimelineItemView extends ContainerView implements FeedSectionRef {

    public static final AppLog log = AppLog.getLogger("item");

    public FeedItem2 item;
    protected Section itemListener;
    protected SectionItemsView actionHandler;
    public final String itemId;

    TimelineItemView(Context context, FeedItem2 item) {
        super(context);
        this.item = item;
        // Needs a non-null item; itemId copies its type.
        this.itemId = item.type;
    }

    public final void setItemListener(Section listener) {
        itemListener = listener;
    }

    public final void setActionHandler(SectionItemsView handler) {
        actionHandler = handler;
    }

    public abstract boolean isReadyToDisplay();

    public boolean shouldUseLargeImage() {
        return true;
    }

    public boolean isPagingDisabled() {
        return false;
    }

    public abstract void setMode(int mode);

    public boolean isSecondary() {
        return false;
    }

    public final FeedItem2 getItem() {
        return item;
    }

    /**
     * Takes the item again; subclasses show its current state.
     */
    public void bindItem(FeedItem2 item) {
        // Replaces the item only; itemId keeps the type taken at construction.
        this.item = item;
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Every child is stacked at the same padded top-left corner, sized by its last measure.
        for (int i = getChildCount(); --i >= 0;) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(),
                         top + child.getMeasuredHeight());
        }
    }

    public void trackImpression() {
        // Impression key is "timelineItemView-" plus the item type, e.g. type "post" gives
        // "timelineItemView-post".
        Analytics.instance.register(this, StringUtil.format("%s-%s", "timelineItemView", item.type));
    }

    public void reconfigure(int position, int mode) {
        // Old children go first without requesting a layout; onModeChanged runs before getLayoutId
        // so subclasses can pick a layout from the new mode.
        removeAllViewsInLayout();
        onModeChanged(mode);
        int layoutId = getLayoutId(mode);
        inflate(getContext(), layoutId, this);
        onConfigure(position, mode);
        onPostConfigure();
    }

    protected abstract int getLayoutId(int mode);

    protected void onModeChanged(int mode) {}

    protected void onConfigure(int position, int mode) {}

    protected void onPostConfigure() {}

    public abstract void recycle();

    public View createContentView() {
        return null;
    }

    @Override public String toString() {
        String name = getClass().getName();
        // Uses the simple class name, everything after the last dot.
        int dot = name.lastIndexOf('.');
        return StringUtil.format("%s[type=%s,title=%s]", name.substring(dot + 1), item.type, item.caption);
    }
}
