package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.PageStateListener;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

/**
 * Tablet tile for a video item. It binds its image and section title through FeedItemViewBinder
 * and swaps its image view for a new one when paged off screen. pagedOut starts true, so the first
 * visible state sets the item on the image again. Section events post a VideoTitleRunnable to the
 * main thread.
 */
public class VideoItemTablet extends FLRelativeLayout implements FeedSectionRef, PageStateListener, SectionItemActions {
    public static final int LAYOUT_RES = LayoutRes.video_item_tablet;

    FeedItem2 item;
    FLImageView imageView;
    View contentView;

    /**
     * True until the first visible state and again after each page-out swap; it makes each swap
     * and each rebind happen once per transition.
     */
    private boolean pagedOut = true;
    /**
     * The inflated image view's params and background, reused for every replacement image view.
     */
    private ViewGroup.LayoutParams imageLayoutParams;
    private Drawable imageBackground;

    public VideoItemTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClipToPadding(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        imageView = (FLImageView) findViewById(IdRes.image);
        imageLayoutParams = imageView.getLayoutParams();
        imageBackground = imageView.getBackground();
        contentView = findViewById(IdRes.section_title);
    }

    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.item = feedItem2;
        setTag(feedItem2);
        // The image is only set if inflation found an image view.
        if (imageView != null) {
            imageView.setItem(feedItem2);
        }
        FeedItemViewBinder.bindSectionItem(this, feedItem2, this, true, section);
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }

    @Override
    public final void onSectionChanged(final SectionEvent event) {
        FlipboardManager.instance.postToMain(new VideoTitleRunnable(this));
    }

    @Override
    public final void onStateChanged(boolean pagedIn, int page) {
        FlipboardManager.instance.assertUiThread("VideoItemTablet:onPageOffsetChange");

        if (AndroidUtil.isPageVisible(pagedIn, page)) {
            if (pagedOut) {
                pagedOut = false;
                // Rebinds the image from the stored item after a page-out swap.
                imageView.setItem(item);
            }
        } else {
            if (pagedOut) {
                return;
            }
            pagedOut = true;
            // The replacement takes the saved background and is added at index 0 with the saved
            // params, keeping its place beneath the other children.
            removeView(imageView);
            imageView = new FLImageView(getContext(), imageView);
            imageView.setBackgroundDrawable(imageBackground);
            addView(imageView, 0, imageLayoutParams);
        }
    }

    @Override
    public final String getLabel() {
        return "Video item";
    }

    @Override
    public final void recycle() {

    }
}
