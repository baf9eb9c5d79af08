package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.service.AdEvent;
import flipboard.util.Observer;

import java.util.LinkedHashMap;
import java.util.List;

final class AdEventListener implements Observer {
	final SectionFragment2 owner2;
	/**
	 * Always 0 and passed to resetAds as the page to reset from.
	 */
	final int owner;
	  
	AdEventListener(SectionFragment2 owner2) {
		this.owner2 = owner2;
		owner = 0;
	}
	
	@Override
	public final void onChange(Object instance, Object event, Object value) {
		AdEvent adEvent = (AdEvent) event;
		switch (adEvent) {
			case ADMANAGER_LOADED:
				owner2.resetAds(owner);
				break;
			case ADSLOTS_RECEIVED:
				// Page insertion is skipped for an empty list, but the pending flag and
				// adRequested are still handled.
				List adSlots = (List) value;
				if (adSlots.size() > 0) {
					// Once slots arrive, further ads are preloaded while paging.
					owner2.preloadEnabled = true;
					// The ad page map is created lazily the first time slots arrive.
					if (owner2.adPages == null) {
						owner2.adPages = new LinkedHashMap<>();
					}
					owner2.onAdsLoaded(adSlots);
				}
				if (owner2.refreshPending) {
					owner2.refreshPending = false;
				}
				if (owner2.adRequested) {
					// The request is answered, so the next one may go out.
					owner2.adRequested = false;
				}
				break;
			case RELOAD_SECTION_ADS:
				// A second reload while one is pending is ignored; pages are flushed only while
				// the activity is resumed.
				if (!owner2.refreshPending) {
					owner2.refreshPending = true;
					if (((FlipboardActivity) owner2.getActivity()).isResumed()) {
						owner2.reloadAds();
					}
				}
				break;
			case AD_FORMAT_CHANGED:
				// Drops ad groups across the whole group range and all ad pages, then requests ads
				// again from the start up to adPosition.
				owner2.removeAdPages(0, owner2.groups.size() - 1);
				if (owner2.adPages != null) {
					owner2.adPages.clear();
				}
				owner2.requestAds(0, owner2.adPosition);
				break;
		}
	}
}
