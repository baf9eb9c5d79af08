/*
 * Handles the confirm button of the create-account dialog raised during the invite flow. It opens
 * CreateAccountActivity for a result and passes the invite along as a string extra.
 */
package flipboard.gui;

import android.content.Intent;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.Invite;

final class CreateAccountDialogCallback extends ActionCallback {
    final InviteFlowTask parent;
    final FlipboardActivity activity;
    final Invite invite;

    CreateAccountDialogCallback(InviteFlowTask parent, FlipboardActivity activity, Invite invite) {
        this.parent = parent;
        this.activity = activity;
        this.invite = invite;
    }

    @Override
    public final void onPositiveButtonClicked(android.support.v4.app.DialogFragment dialog) {
        Intent intent = new Intent(this.activity, CreateAccountActivity.class);
        intent.putExtra("extra_invite", this.invite.toString());
        // Request code 7737 marks this launch, so the result that comes back to the activity's
        // onActivityResult can be matched to the account creation started here.
        this.activity.startActivityForResult(intent, 7737);
    }
}
