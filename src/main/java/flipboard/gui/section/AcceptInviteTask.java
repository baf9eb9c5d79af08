/*
 * Handles an accepted invite once the activity is in the foreground, choosing one of three paths
 * from the user session's state. If the session is not initialized, it clears the first-launch
 * smart-link preference, opens FirstRunActivity with extra_show_invite_dialog set, and finishes
 * this activity. If the session still needs an account, it builds a sign-up prompt whose positive
 * button is handled by CreateAccountDialog. Otherwise it hands the invite to the fragment's
 * onInviteReceived.
 */
package flipboard.gui.section;

import android.content.Intent;

import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.Invite;
import flipboard.service.FlipboardManager;
import flipboard.service.SectionStore;
import flipboard.util.AndroidUtil;

final class AcceptInviteTask implements Runnable {
	final SectionUpdateListener owner;
	final Object metadata;
	
	AcceptInviteTask(SectionUpdateListener owner, Object metadata) {
		this.owner = owner;
		this.metadata = metadata;
	}
	
	@Override
	public final void run() {
		// metadata is the value sent with the ACCEPT_INVITE event, so any value that is not an
		// Invite throws ClassCastException here.
		Invite invite = (Invite) metadata;
		FlipboardActivity activity = (FlipboardActivity) owner.owner.getActivity();
		// With no activity, or an activity that is not resumed, nothing happens and the invite is
		// not kept for later.
		if (activity != null && activity.isResumed()) {
			SectionStore sectionStore = owner.owner.appService.getUserSession();
			if (!sectionStore.isInitialized()) {
				AndroidUtil.apply(FlipboardManager.instance.prefs.edit().putBoolean(
				    "show_firstlaunch_smartlink_message", false));
				Intent intent = new Intent(activity, FirstRunActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("extra_show_invite_dialog", true);
				activity.startActivity(intent);
				// The flag reorders an existing FirstRunActivity to the front rather than stacking
				// a new one.
				activity.finish();
			} else if (sectionStore.needsAccount()) {
				ConfirmDialog dialog = new ConfirmDialog();
				dialog.setTitle(StringIds.inviteSignUpTitle);
				dialog.setMessage(StringIds.inviteSignUpMessage);
				dialog.setNegativeButton(StringIds.okButton);
				dialog.setPositiveButton(StringIds.createAccountButton);
				dialog.setListener(new CreateAccountDialog(this, activity, invite));
				// The prompt is not shown directly; InviteDialogTask shows it once it runs on the
				// main thread.
				owner.owner.appService.runOnMainThread(new InviteDialogTask(this, dialog, activity));
			} else {
				owner.owner.onInviteReceived(invite);
			}
		}
	}
}
