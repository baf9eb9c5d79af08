/*
 * Shows a dialog built by InviteListener under the tag accept_invite, on success and on error. A
 * dialog posted while the activity is not resumed is dropped.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.ConfirmDialog;

final class InviteErrorTask implements Runnable {
	final InviteListener owner;
	final ConfirmDialog dialog;
	
	InviteErrorTask(InviteListener owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		if (owner.activity.isResumed()) {
			dialog.show(owner.activity.getDialogFragmentManager(), "accept_invite");
		}
	}
}
