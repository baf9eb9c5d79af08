/*
 * Shows one feed item as a tablet image tile. bind stores the item, tags the view with it, loads
 * the image, fills or hides the caption, and hands the shared header to FeedItemViewBinder. A
 * section change does not update the view directly; it posts an ImageTitleUpdater to the main
 * thread.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Tablet image tile: the image fills the tile, with its caption and the item header over a dark
 * strip at the bottom.
 */
public class ImageItemTablet extends FLRelativeLayout implements FeedSectionRef, SectionItemActions {
    public static final int LAYOUT_RES = LayoutRes.image_item_tablet;

    FeedItem2 item;
    FLImageView imageView;
    TextHost captionView;

    public ImageItemTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The context must be an Activity: the view registers itself for that activity's context menu,
     * and the cast fails for any other context.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        imageView = (FLImageView) findViewById(IdRes.image);
        captionView = (TextHost) findViewById(IdRes.title);
    }

    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.item = feedItem2;
        setTag(feedItem2);
        imageView.setItem(feedItem2);
        // Posts shown here have no text, so their title stands in for the caption.
        String caption = feedItem2.caption != null ? feedItem2.caption : feedItem2.getTitle();
        // A caption that is present but empty does not fall back to the title; it hides the
        // caption view, as a missing title does.
        if (caption != null && caption.length() > 0) {
            captionView.setText(caption);
            captionView.setVisibility(VISIBLE);
        } else {
            captionView.setVisibility(GONE);
        }
        FeedItemViewBinder.bindSectionItem(this, feedItem2, this, true, section);
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }

    @Override
    public final void recycle() {

    }

    @Override
    public final void onSectionChanged(final SectionEvent event) {
        // The event itself is not read; runOnMainThread hands the title update to the main thread.
        FlipboardManager.instance.runOnMainThread(new ImageTitleUpdater(this));
    }
}
