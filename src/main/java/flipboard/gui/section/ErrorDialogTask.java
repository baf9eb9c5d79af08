/*
 * Completes the share request's callback, then shows a message-only error dialog with an OK
 * button, tagged error. If the fragment has no activity, or its activity is not resumed, the
 * dialog is skipped.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;

final class ErrorDialogTask implements Runnable {
	final SectionResultCallback owner;
	  
	ErrorDialogTask(SectionResultCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// done() runs before the activity check, so the callback finishes even when no dialog can
		// be shown.
		owner.callback.done();

		FlipboardActivity activity = (FlipboardActivity) owner.fragment.getActivity();
		if (activity == null || !activity.isResumed()) {
			return;
		}
		
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.setMessage(StringIds.shareErrorMessage);
		dialog.setNegativeButton(StringIds.okButton);
		dialog.show(activity.getDialogFragmentManager(), "error");
	}
}
