package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;

final class SectionFetchFailureRunnable implements Runnable {
    final SectionFetchCallback callback;

    SectionFetchFailureRunnable(SectionFetchCallback sectionFetchCallback) {
        this.callback = sectionFetchCallback;
    }

    @Override
    public final void run() {
        this.callback.activity.dismissDialogSafely((DialogInterface) this.callback.loadingDialog);
        FlipboardActivity flipboardActivity = this.callback.activity;
        // Fragment transactions after an activity has saved its state throw, so the error dialog
        // is shown only while the activity is resumed. The null check guards the local copy of the
        // activity field.
        if (flipboardActivity != null && flipboardActivity.isResumed()) {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setTitle(StringIds.section_share_failed_title);
            confirmDialog.setMessage(StringIds.section_share_failed_message);
            confirmDialog.show(flipboardActivity.getSupportFragmentManager(), "error");
        }
    }
}
