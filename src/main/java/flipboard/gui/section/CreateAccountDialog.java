/*
 * Handles the positive button of the sign-up prompt from AcceptInviteTask by starting
 * CreateAccountActivity with the invite's toString under extra_invite. It starts from the
 * SectionFragment2 reached through the owner chain, so the result returns to that fragment with
 * request code 7737.
 */
package flipboard.gui.section;

import android.content.Intent;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.Invite;

final class CreateAccountDialog extends ActionCallback {
	final AcceptInviteTask owner;
	final FlipboardActivity activity;
	final Invite metadata;
	
	CreateAccountDialog(AcceptInviteTask owner, FlipboardActivity activity, Invite metadata) {
		super();
		this.owner = owner;
		this.activity = activity;
		this.metadata = metadata;
	}
	
	@Override
	public final void onPositiveButtonClicked(android.support.v4.app.DialogFragment dialog) {
		Intent intent = new Intent(activity, CreateAccountActivity.class);
		intent.putExtra("extra_invite", metadata.toString());
		owner.owner.owner.startActivityForResult(intent, 7737);
	}
}
