/*
 * On success it updates the section's remote id and, when hosted in a FeedActivity, posts a
 * ReloadSectionTask to the main thread. Errors are ignored.
 */
package flipboard.gui.section;

import flipboard.activities.FeedActivity;
import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class SectionDataListener implements ResultCallback {
	final SectionFragment2 owner;
	  
	SectionDataListener(SectionFragment2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onSuccess(JsonMap data) {
		owner.section.updateRemoteId(owner.section.getRemoteId());
		
		// The check is also false for a null activity, so a detached fragment posts nothing.
		if (owner.getActivity() instanceof FeedActivity) {
			owner.appService.runOnMainThread(new ReloadSectionTask(this));
		}
	}
	
	@Override
	public final void onError(String url) {
	}
}
