/*
 * Main-thread task for a failed image upload. It dismisses the "uploading" dialog if one is
 * present, then shows an upload-failed confirm dialog with an OK button.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;

final class UploadErrorDialogTask implements Runnable {
    final ImageUploadCallback parent;

    UploadErrorDialogTask(ImageUploadCallback imageUploadCallback) {
        parent = imageUploadCallback;
    }

    @Override
    public final void run() {
        // Lookup by tag returns null when no uploading dialog is shown, and the dismissal is then
        // skipped.
        DialogFragment dVar = (DialogFragment) parent.fragment.getFragmentManager().findFragmentByTag("uploading");
        if (dVar != null) {
            dVar.dismiss();
        }
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setTitle(StringIds.upload_failed_title);
        confirmDialog.setMessage(StringIds.upload_failed_message);
        confirmDialog.setNeutralButton(StringIds.ok_button);
        confirmDialog.show(parent.fragment.getFragmentManager(), "error");
    }
}
