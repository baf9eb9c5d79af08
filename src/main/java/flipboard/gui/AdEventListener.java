/*
 * Routes ad events to one section view and one ad slot. When the ad manager loads, the stored slot
 * index and ad unit id are passed to loadAd. A received slot list replaces the view's ads. A
 * reload request asks for new ads. A format change rebuilds the ad pages from adSlotList. The
 * view's adsRequested flag links the received and reload cases: it blocks a second request while
 * one is open.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.service.AdEvent;
import flipboard.util.Observer;

import java.util.List;

final class AdEventListener implements Observer {
    final String adUnitId;
    final int slotIndex;
    final SectionView view;

    AdEventListener(SectionView view, int slotIndex, String adUnitId) {
        this.view = view;
        this.slotIndex = slotIndex;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void onChange(Object observed, Object event, Object arg) {
        switch ((AdEvent) event) {
            case ADMANAGER_LOADED: {
                this.view.loadAd(this.slotIndex, this.adUnitId);
                return;
            }
            case ADSLOTS_RECEIVED: {
                List slots = (List) arg;
                Object[] logArgs = new Object[1];
                logArgs[0] = Integer.valueOf(slots.size());
                // An empty slot list leaves the current ads in place, but the flags below are
                // still updated.
                if (slots.size() > 0) {
                    SectionView.clearAds(this.view);
                    this.view.addAdSlots(slots);
                }
                if (this.view.adsRequested) {
                    this.view.adsRequested = false;
                }
                if (this.view.adsReloadNeeded) {
                    SectionView.refreshAds(this.view);
                    return;
                }
                return;
            }
            case RELOAD_SECTION_ADS:
                // If the activity is not resumed, the flag is still set and no request is sent.
                if (!this.view.adsRequested) {
                    this.view.adsRequested = true;
                    if (((FlipboardActivity) this.view.activity).isResumed()) {
                        SectionView.requestAds(this.view);
                        return;
                    }
                    return;
                }
                return;
            case AD_FORMAT_CHANGED:
                SectionView.removeAdAt(this.view, this.view.views.size() - 1);
                this.view.adViews.clear();
                SectionView.addAds(this.view, this.view.adSlotList);
                return;
            default:
                return;
        }
    }
}
