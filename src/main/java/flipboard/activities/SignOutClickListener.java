/*
 * Click handler in the author dialog that closes the dialog and asks the user to confirm signing
 * out. The actual sign-out is done by the dialog's listener.
 */
package flipboard.activities;

import android.view.View;
import android.view.View.OnClickListener;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.util.StringUtil;

final class SignOutClickListener implements OnClickListener {
    final ContentDrawerActivity activity;
    final View anchor;

    SignOutClickListener(ContentDrawerActivity contentDrawerActivity, View view) {
        activity = contentDrawerActivity;
        anchor = view;
    }

    @Override
    public final void onClick(View view) {
        activity.authorDialog.dismiss();
        ConfirmDialog confirmDialog = new ConfirmDialog();
        // The title format receives the app name literal as its argument.
        confirmDialog.setTitle(StringUtil.format(activity.getString(StringIds.sign_out_title_format), "Flipboard"));
        // Sign out is the negative button and cancel is the positive one, so SignOutDialogListener
        // acts in onNegativeButtonClicked.
        confirmDialog.setNegativeButton(StringIds.sign_out_button);
        confirmDialog.setPositiveButton(StringIds.cancel_button);
        confirmDialog.setMessage(StringIds.sign_out_message);
        confirmDialog.setListener(new SignOutDialogListener(this));
        // Shown through the activity's support fragment manager under the tag "sign_out".
        confirmDialog.show(activity.getSupportFragmentManager(), "sign_out");
    }
}
