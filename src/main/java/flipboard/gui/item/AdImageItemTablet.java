/*
 * Displays one full-page ad image on tablets and turns a tap on it into an ad click. The slot
 * given to setAdSlot supplies both the picture and the hotspot rectangle, each chosen for the
 * orientation at that moment. The section from bind is sent along with in-app links. A touch opens
 * the ad only when a down is followed by an up inside the hotspot; openAd then reports the
 * interaction to the ad manager and routes the link by its scheme.
 */
package flipboard.gui.item;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.model.FeedItem2;
import flipboard.service.AdManager;
import flipboard.service.AdSlot;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;

/**
 * Full-page tablet ad: the ad slot's image for the current orientation. A tap inside the slot's
 * hotspot is reported to the ad manager and opens the ad's link.
 */
public class AdImageItemTablet extends FLRelativeLayout implements SectionItemActions {
    public static final int LAYOUT_RES = LayoutRes.ad_image_item_tablet;

    FeedItem2 item;
    Section section;
    AdSlot adSlot;
    FLImageView imageView;
    /**
     * Taken once from the app-wide manager at construction; openAd checks it for null before
     * reporting.
     */
    final AdManager adManager;
    /**
     * Set by a down and cleared by an up or a cancel, so only a gesture that began on this view
     * can open the ad.
     */
    boolean touchDown;

    public AdImageItemTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        adManager = FlipboardManager.instance.getAdManager();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setAdSlot draws into this view, so it must be called after inflation.
        imageView = (FLImageView) findViewById(IdRes.image);
    }

    /**
     * Shows the slot's image for the current orientation.
     */
    public final void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
        // The asset is picked only here, so after a rotation the image changes only when setAdSlot
        // is called again.
        String asset = adSlot.getImageAsset(getOrientation());
        // Without an asset for this orientation the view keeps whatever image it already had.
        if (asset != null) {
            imageView.setImage(asset);
        }
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.item = feedItem2;
        this.section = section;
        setTag(feedItem2);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                // Claiming the down is what makes the system deliver the following up to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
                if (touchDown) {
                    touchDown = false;
                    // The hotspot is looked up for the orientation at tap time and compared with
                    // the event's view-relative coordinates.
                    RectF hotspot = adSlot != null ? adSlot.getBounds(getOrientation()) : null;
                    if (hotspot != null && hotspot.contains(event.getX(), event.getY())) {
                        openAd();
                    }
                }
                // An up is consumed whether or not it hit the hotspot.
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                // Cancel, like every other action such as a move, is also passed to the base
                // class.
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * "market:" links go to an ACTION_VIEW intent; "flipboard:" links are handled in the app and
     * fall back to the browser when nothing handles them.
     */
    private void openAd() {
        String link = adSlot.getLink();
        if (adManager != null) {
            // The interaction is reported before the link is checked, so even a slot without a
            // link counts as a tap.
            adManager.didInteractWithAd(adSlot, link);
        }
        if (link == null) {
            AppLog.MAIN.warn("Missing ad url: %s", adSlot);
        } else if (link.startsWith("market:")) {
            // A device with no app for the market scheme only logs a warning.
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                AppLog.MAIN.warn("No activity for ad url: %s", link);
            }
        } else if (link.startsWith("flipboard:")) {
            Bundle bundle = new Bundle();
            bundle.putString("source", "advertisement");
            if (section != null) {
                bundle.putString("originSectionIdentifier", section.getRawSectionId());
            }
            // When the app's own handler does not take the link, it is opened like any other URL.
            if (!FlipboardUrlHandler.handleUrl(getContext(), Uri.parse(link), bundle)) {
                AndroidUtil.openUrl(getContext(), link);
            }
        } else {
            AndroidUtil.openUrl(getContext(), link);
        }
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }

    @Override
    public final void recycle() {

    }
}
