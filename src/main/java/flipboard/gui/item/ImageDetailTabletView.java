package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.IdRes;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.ImageFit;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.util.AppLog;

/**
 * Tablet detail view for an image item: the image fits the view and can be zoomed, with the
 * caption and the source host below it. The background behind the image darkens once the image
 * has loaded.
 */
public class ImageDetailTabletView extends FLRelativeLayout implements ItemProvider {
    public static final AppLog LOG = AppLog.getLogger("imagedetail");

    FLImageView imageView;
    View backgroundView;
    private TextHost titleView;
    private TextHost subtitleView;
    private View shareView;
    private FeedItem2 item;

    public ImageDetailTabletView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundView = findViewById(IdRes.background);
        imageView = (FLImageView) findViewById(IdRes.image);
        // The listener is set before the image is cleared or any item is bound.
        imageView.setImageListener(new ImageDetailViewListener(this));
        imageView.setZoomable(true);
        // The view starts empty until bind supplies an item.
        imageView.clearImage();
        imageView.setScaling(ImageFit.FIT);
        titleView = (TextHost) findViewById(IdRes.title);
        subtitleView = (TextHost) findViewById(IdRes.host);
        shareView = findViewById(IdRes.share);
    }

    /**
     * feedItem2 must not be null.
     */
    public final void bind(FeedItem2 feedItem2) {
        this.item = feedItem2;
        imageView.setItem(feedItem2);
        // The image and share views both carry the item as their tag.
        imageView.setTag(feedItem2);
        shareView.setTag(feedItem2);
        // The caption stands in for the title; without one the title line is hidden.
        if (feedItem2.caption != null && feedItem2.caption.length() > 0) {
            titleView.setText(feedItem2.caption);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        // The host is always shown, even when the caption line is hidden.
        subtitleView.setText(feedItem2.getHost());
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }
}
