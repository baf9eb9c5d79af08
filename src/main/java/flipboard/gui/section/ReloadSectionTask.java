/*
 * Asks the hosting FeedActivity to reload the section by its remote id. SectionDataListener posts
 * it only after checking that the activity is a FeedActivity.
 */
package flipboard.gui.section;

import flipboard.activities.FeedActivity;

final class ReloadSectionTask implements Runnable {
	final SectionDataListener owner;
	  
	ReloadSectionTask(SectionDataListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		((FeedActivity) owner.owner.getActivity()).reloadSection(
		    owner.owner.section.getRemoteId());
	}
}
