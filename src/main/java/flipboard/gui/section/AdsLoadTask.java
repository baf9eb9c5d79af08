/*
 * Adds loaded ad groups to the fragment's group list and puts their ad views into the pager at
 * each ad's page, then resizes the scrubber to the new group count.
 */
package flipboard.gui.section;

import java.util.List;

final class AdsLoadTask implements Runnable {
	final SectionFragment2 owner;
	final List groups;
	final List items;
	  
	AdsLoadTask(SectionFragment2 owner, List groups, List items) {
		this.owner = owner;
		this.groups = groups;
		this.items = items;
	}
	
	@Override
	public final void run() {
		try {
			if (owner.pager != null) {
				for (Group.AdGroup group : (List<Group.AdGroup>) groups) {
					// Each ad group is inserted at the index held in its adSlotCount, so later
					// groups shift up by one.
					owner.groups.add(group.adSlotCount, group);
				}
				for (AdSectionView adView : (List<AdSectionView>) items) {
					adView.bindSection(owner.section);
					adView.applyItems();
					// Position comes from the ad itself, so the order of items does not matter for
					// placement.
					owner.pager.insertFlippableView(adView.getAd().getPage(), adView);
				}
				
				// update the scrubber 
				owner.scrubber.setNumberOfPages(owner.groups.size());
			}
		} finally {
			// The creatingPages flag is cleared even when the pager is null or an insertion
			// throws.
			owner.creatingPages.set(false);
		}
	}
}
