/*
 * Reports the outcome of accepting an invite in a dialog. On success it refreshes the user session
 * and shows an untitled message naming the inviter. On error it shows a titled error message.
 * Either dialog is posted to the main thread and is shown only if the activity is still resumed
 * then.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.json.JsonMap;
import flipboard.model.Invite;
import flipboard.service.ResultCallback;
import flipboard.util.StringUtil;

final class InviteResultCallback implements ResultCallback {
    final SectionView sectionView;
    final FlipboardActivity activity;
    final Invite invite;

    InviteResultCallback(SectionView sectionView, FlipboardActivity activity, Invite invite) {
        this.sectionView = sectionView;
        this.activity = activity;
        this.invite = invite;
    }

    @Override
    public final void onSuccess(JsonMap result) {
        this.sectionView.flipboardManager.getUserSession().refresh(true);
        // The inviter's name fills the placeholder of the accepted-message string.
        this.showDialog(0, StringUtil.format(this.activity.getString(StringIds.invite_accepted_message), new Object[]{this.invite.inviterName}));
    }

    @Override
    public final void onError(String message) {
        this.showDialog(StringIds.invite_error_title, this.activity.getString(StringIds.invite_error_message));
    }

    private void showDialog(int titleResId, String message) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setMessage(message);
        // A title id of 0, as the success path passes, leaves the dialog without a title.
        if(titleResId > 0) {
            dialog.setTitle(titleResId);
        }

        dialog.setPositiveButton(StringIds.ok_button);
        this.sectionView.flipboardManager.runOnMainThread(new ShowAcceptInviteTask(this, dialog));
    }
}
