/*
 * Main-thread task for a failed send. While the activity is resumed, it dismisses the uploading
 * dialog and shows an error dialog. The title depends on whether this was a comment or a share,
 * and the message also depends on connectivity.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.io.NetworkStatus.Connectivity;

final class UploadErrorTask implements Runnable {
    final UploadCallback parent;

    UploadErrorTask(UploadCallback uploadCallback) {
        parent = uploadCallback;
    }

    @Override
    public final void run() {
        FlipboardActivity flipboardActivity = (FlipboardActivity) parent.fragment.getActivity();
        // Nothing is shown if the activity is gone or paused.
        if (flipboardActivity != null && flipboardActivity.resumed) {
            DialogFragment dVar = (DialogFragment) parent.fragment.getFragmentManager().findFragmentByTag("uploading");
            if (dVar != null) {
                dVar.dismiss();
            }
            // Picks one of four messages. Non-null fragment text selects the comment pair and null
            // selects the share pair. Within each pair, a connected device gets the plain failure
            // message, otherwise the offline one.
            String string = parent.fragment.text != null ? flipboardActivity.getString(Connectivity.instance.isConnected() ? StringIds.comment_failed_message : StringIds.comment_failed_offline_message) : flipboardActivity.getString(Connectivity.instance.isConnected() ? StringIds.share_failed_message : StringIds.share_failed_offline_message);
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setTitle(parent.fragment.text != null ? StringIds.comment_failed_title : StringIds.share_failed_title);
            confirmDialog.setMessage(string);
            confirmDialog.setNeutralButton(StringIds.ok_button);
            confirmDialog.show(parent.fragment.getFragmentManager(), "error");
        }
    }
}
