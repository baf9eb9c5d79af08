/*
 * Wraps an ad renderer in a timeline item. The constructor pads the item on all sides by the
 * adPadding dimension. Each reconfigure hands the ad to the renderer and adds the renderer as a
 * child, so the renderer must also be a View. The other timeline hooks do nothing, and the layout
 * id is 0.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.app.DimenIds;
import flipboard.model.AdItem;
import flipboard.model.FeedItem2;
import flipboard.model.SectionEvent;

public final class AdItemView2 extends TimelineItemView {
    private final AdItem ad;
    private final AdItemRenderer adView;

    public AdItemView2(Context context, FeedItem2 item, AdItem ad, AdItemRenderer ar) {
    	super(context, item);
        this.ad = ad;
        this.adView = ar;
        int p = this.getResources().getDimensionPixelSize(DimenIds.adPadding);
        this.setPadding(p, p, p, p);
    }

    @Override
    protected final int getLayoutId(int orientation) {
        return 0;
    }

    @Override
    public final boolean isReadyToDisplay() {
        return false;
    }

    @Override
    public final void recycle() { }

    @Override
    public final void reconfigure(int orientation, int mode) {
        // The ad is passed before the renderer view is attached.
        this.adView.setAd(this.ad);
        this.addView((View) this.adView);
    }

    @Override
    public final void setMode(int mode) { }

    @Override
    public final void onSectionChanged(SectionEvent event) { }
}
