/*
 * Detail view for a video item. On inflation it sets up a zoomable image view that fits its image,
 * starts cleared, and reports image events to a VideoDetailListener. bind then fills the image,
 * title and host line from the item and tags the image and share views with it.
 */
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

public class VideoDetailTabletView extends FLRelativeLayout implements ItemProvider {
    String title;
    FLImageView imageView;
    private TextHost titleView;
    private TextHost subtitleView;
    private View shareView;
    private FeedItem2 item;
    String sourceUrl;

    public static final AppLog LOG = AppLog.getLogger("videodetail");

    public VideoDetailTabletView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void bind(FeedItem2 feedItem2) {
        this.item = feedItem2;

        title = feedItem2.getTitle();
        // sourceUrl is null when the item has no sourceLink. bind still needs a non-null item,
        // since getTitle is called first.
        sourceUrl = feedItem2 != null && feedItem2.sourceLink != null ? feedItem2.sourceLink : null;

        imageView.setItem(feedItem2);
        titleView.setText(title);
        imageView.setTag(feedItem2);
        shareView.setTag(feedItem2);
        subtitleView.setText(feedItem2.getHost());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (FLImageView) findViewById(IdRes.image);
        // Image settings are applied once here, before any bind, so bind only has to set the item.
        imageView.setImageListener(new VideoDetailListener(this));
        imageView.setZoomable(true);
        imageView.clearImage();
        imageView.setScaling(ImageFit.FIT);
        titleView = (TextHost) findViewById(IdRes.title);
        subtitleView = (TextHost) findViewById(IdRes.host);
        shareView = findViewById(IdRes.share);
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }
}
