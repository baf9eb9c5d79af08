package flipboard.gui.section;

final class AfterUpdateTask implements Runnable {
	final SectionUpdateListener owner;
	  
	AfterUpdateTask(SectionUpdateListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// add additional pages if needed
		if (owner.owner.needMorePages()) {
			owner.owner.addPages();
		}
		if (owner.owner.adManager != null && !owner.owner.preloadEnabled) {
			// request ads on first load or for a new paging token
			if (!owner.owner.pagesLoaded || owner.owner.section.getFeedState().nextPageKey != owner.owner.pagingToken) {
				owner.owner.pagingToken = owner.owner.section.getFeedState().nextPageKey;
				owner.owner.resetAds(owner.owner.currentIndex);
				owner.owner.registerAdListener();
			}
		}

		// open any pending detail view
		owner.owner.openPendingDetailItem();
	}
}
