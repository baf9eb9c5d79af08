/*
 * Dispatches section update events to the fragment. END_UPDATE posts RefreshNytimesTask, then
 * appends items and posts AfterUpdateTask if the section has any. With no items, a profile feed
 * outside the China release gets a FollowProfileView as its first page, and other feeds hide the
 * empty page's no-content state. Cover items append directly, while sidebar and invite events post
 * their tasks. Other event types are ignored.
 */
package flipboard.gui.section;

import flipboard.json.JsonMap;
import flipboard.service.FlipboardManager;
import flipboard.service.SectionUpdateType;
import flipboard.util.Observer;

final class SectionUpdateListener implements Observer {
	final SectionFragment2 owner;
	  
	SectionUpdateListener(SectionFragment2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onChange(Object instance, Object event, Object value) {
		SectionUpdateType updateType = (SectionUpdateType) event;
		if (updateType == SectionUpdateType.END_UPDATE) {
			owner.appService.runOnMainThread(new RefreshNytimesTask(this));
			
			if (owner.section.hasItems()) {
				// For END_UPDATE with items, the value must be a JsonMap or the cast throws.
				JsonMap params = (JsonMap) value;
				params.get("refresh");
				
				// appendNewItems runs inside this callback, before AfterUpdateTask is posted.
				owner.appendNewItems();
				owner.appService.runOnMainThread(new AfterUpdateTask(this));
			} else {
				if ("profile".equals(owner.section.getFeedType()) && !FlipboardManager.isChinaRelease) {
					// The view is created here, but AddProfileTask places it in the pager on the
					// main thread.
					FollowProfileView dialog = new FollowProfileView(owner.getActivity());
					FlipboardManager.instance.runOnMainThread(new AddProfileTask(this, dialog));
				} else {
					if (owner.emptyPage != null) {
						owner.emptyPage.hideNoContent();
					}
				}
			}
		} else if (updateType == SectionUpdateType.NEW_COVER_ITEM) {
			owner.appendNewItems();
		} else if (updateType == SectionUpdateType.NEW_SIDEBAR_DATA) {
			owner.appService.runOnMainThread(new NewSidebarTask(this));
		} else if (updateType == SectionUpdateType.ACCEPT_INVITE) {
			owner.appService.runOnMainThread(new AcceptInviteTask(this, value));
		}
	}
}
