/*
 * Ad card in a feed. On configure it builds a title from the item's source host and shortened URL,
 * then loads the ad image and ties the label's visibility to that load. The clickable area serves
 * as the content view. Clicks on that area or on the label open the item in the listener's
 * section, and other clicks go to the parent handler. No click is handled while a sync is running.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;

import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLImageView;
import flipboard.gui.ImageFit;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;
import flipboard.util.SectionNavigator;

public final class AdItemView3 extends FeedItemView implements View.OnClickListener {
    public static final AppLog USAGE_LOG = AppLog.getLogger("usage");

    /**
     * Centre focus point, at half width and half height, used when the ad image is scaled to fill.
     */
    static final PointF IMAGE_FOCUS = new PointF(0.5f, 0.5f);
    final Context context;
    View clickableArea;
    View hiddenLabel;

    public AdItemView3(Context context, FeedItem2 item) {
        super(context, item);
        this.context = context;
    }

    @Override
    protected final int getLayoutId(int orientation) {
        return LayoutRes.item_ad;
    }

    @Override
    public final void onConfigure(int w, int h) {
        super.onConfigure(w, h);
        titleView = (TextHost) findViewById(IdRes.ad_title);
        if (titleView != null) {
            String shortenedUrl = item.getShortenedUrl();
            String host = null;
            if (item.sourceLink != null) {
                host = Uri.parse(item.sourceLink).getHost();
            }
            if (shortenedUrl != null) {
                // A host h and shortened URL s give "h · s". With no source link only s is shown,
                // and with no shortened URL the title is left unchanged.
                String title = host != null ? host + " · " + shortenedUrl : shortenedUrl;
                titleView.setText(title);
            }
        }

        clickableArea = findViewById(IdRes.ad_click_area);
        hiddenLabel = findViewById(IdRes.ad_label);

        FLImageView adImage = (FLImageView) findViewById(IdRes.ad_image);
        // With an image, the label is shown only after the listener reports a load. Without one,
        // the label is shown at once.
        if (item.image != null) {
            adImage.setImageListener(new AdImageListener(this));
            adImage.setImage(item.image.getUrl(), IMAGE_FOCUS);
            adImage.setScaling(ImageFit.FILL);
            adImage.setForeground(getResources().getDrawable(DrawableIds.ad_image_overlay));
        } else {
            hiddenLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final View getContentView() {
        return clickableArea;
    }

    @Override
    public final void onClick(View v) {
        // During a sync every click returns here, including the ones that would otherwise be
        // passed to the parent.
        if (FlipboardManager.instance.isSyncing()) {
            return;
        }

        if (v == clickableArea || v == hiddenLabel) {
            SectionNavigator.openItem((FlipboardActivity) getContext(), item, itemListener.getSectionId());
        } else {
            super.onClick(v);
        }
    }
}
