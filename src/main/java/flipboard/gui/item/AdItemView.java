/*
 * Full-page ad tile in a feed: it shows the bound item's ad image, can outline its hotspot, and
 * turns a tap inside that hotspot into an ad interaction report followed by navigation. The
 * constructor sets the page section as item listener, keeps the AdSlot and the shared AdManager,
 * and prepares the outline paint. onConfigure then finds and fills the image view. onTouchEvent
 * tracks a down/up pair through touchDown, routes the click URL by its scheme, and always passes
 * the event on to the base class.
 */
package flipboard.gui.item;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.model.FeedItem2;
import flipboard.service.AdManager;
import flipboard.service.AdSlot;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;

public final class AdItemView extends FeedItemView {
    FLImageView adImage;
    AdSlot navigator;
    AdManager adTracker;

    /**
     * Translucent red fill-and-stroke paint (alpha 100 of 255, stroke width 2), handed to the
     * image view to draw the hotspot when hit rects are switched on.
     */
    final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL, so an UP with no earlier DOWN in this view
     * does nothing.
     */
    boolean touchDown;

    public AdItemView(Context context, FeedItem2 feedItem2, AdSlot adSlot, Section pageSection) {
        super(context, feedItem2);
        setItemListener(pageSection);
        // Clears the will-not-draw flag so this view's own onDraw is called.
        setWillNotDraw(false);
        borderPaint.setColor(0xFFFF0000);
        borderPaint.setAlpha(100);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        navigator = adSlot;
        adTracker = FlipboardManager.instance.getAdManager();
    }

    @Override
    protected final int getLayoutId(int layoutType) {
        // Every layout type maps to the portrait ad layout.
        return LayoutRes.ad_portrait;
    }

    @Override
    protected final View getContentView() {
        return null;
    }

    @Override
    public final void onConfigure(int width, int height) {
        super.onConfigure(width, height);
        // The image view is looked up on each configure and cleared before the new URL is set, so
        // a reused view does not keep the previous ad.
        adImage = (FLImageView) findViewById(IdRes.image);
        adImage.clearImage();
        adImage.setForeground(getResources().getDrawable(DrawableIds.item_clicked_overlay_dark));
        if (item != null) {
            adImage.setImage(item.adImageUrl, new PointF(0.5f, 0.5f));
        } else {
            AppLog.MAIN.warn("Missing ad item or ad url: %s", item);
        }

        if (item != null) {
            // The hotspot outline is drawn only when ad hit rects are enabled and the item has a
            // hotspot.
            if (AdManager.isShowHitRectsForAds() && item.hotspot != null) {
                adImage.setHotspot(item.hotspot, borderPaint);
            } else {
                AppLog.MAIN.warn("Missing ad item or ad url: %s", item);
            }
        }
    }

    @Override
    public final boolean shouldUseLargeImage() {
        return true;
    }

    @Override
    public final boolean isPagingDisabled() {
        return true;
    }

    @Override
    public final boolean isCompact() {
        return true;
    }

    @Override
    public final boolean isSecondary() {
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                break;
            case MotionEvent.ACTION_UP:
                if (touchDown) {
                    //Do not execute the click action if it's outside the hotspot
                    boolean isInHotspot = item != null && item.hotspot != null && item.hotspot.contains(event.getX(), event.getY());
                    // An item with no hotspot never triggers the click action. For example, an UP
                    // at (10, 20) outside the hotspot only resets touchDown.
                    if (isInHotspot) {
                        if (item != null) {
                            String clickUrl = item.clickUrl;
                            if (adTracker != null && navigator != null) {
                                // The interaction is reported before any navigation, and even when
                                // the URL is null, as long as both the tracker and the slot exist.
                                adTracker.didInteractWithAd(navigator, clickUrl);
                            }
                            if (item != null && clickUrl != null) {
                                // market: URLs become an ACTION_VIEW intent. If no activity
                                // handles it, the failure is logged and the tap is dropped.
                                if (clickUrl.startsWith("market:")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                                    try {
                                        getContext().startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        AppLog.MAIN.warn("No activity for ad url: %s", clickUrl);
                                    }
                                } else if (clickUrl.startsWith("flipboard:")) {
                                    // flipboard: URLs go to the in-app handler along with the ad
                                    // source and the originating section id. If the handler
                                    // declines, the URL is opened like any other link.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("source", "advertisement");
                                    bundle.putString("originSectionIdentifier", itemListener.getRawSectionId());
                                    if (!FlipboardUrlHandler.handleUrl(getContext(), Uri.parse(clickUrl), bundle)) {
                                        AndroidUtil.openUrl(getContext(), item.clickUrl);
                                    }
                                } else {
                                    AndroidUtil.openUrl(getContext(), item.clickUrl);
                                }
                            } else {
                                AppLog.MAIN.warn("Missing ad item or ad url: %s", item);
                            }
                        } else {
                            AppLog.MAIN.warn("Missing ad item or ad url: %s", item);
                        }
                    }

                    touchDown = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchDown) {
                    touchDown = false;
                }
                break;
        }
        // The base class receives every event, whether or not it was handled above.
        return super.onTouchEvent(event);
    }
}
