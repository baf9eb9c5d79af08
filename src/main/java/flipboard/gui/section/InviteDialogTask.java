/*
 * Shows the sign-up prompt built by AcceptInviteTask under the tag create_for_invite. There is no
 * resume check here; AcceptInviteTask checked before posting.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ConfirmDialog;

final class InviteDialogTask implements Runnable {
	final AcceptInviteTask owner;
	final ConfirmDialog dialog;
	final FlipboardActivity activity;
	  
	InviteDialogTask(AcceptInviteTask owner, ConfirmDialog dialog, FlipboardActivity activity) {
		this.owner = owner;
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		dialog.show(activity.getDialogFragmentManager(), "create_for_invite");
	}
}
