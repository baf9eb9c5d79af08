/*
 * Runs when the config loading dialog is cancelled. It tells InitialConfigLoadActivity to cancel
 * the load and then to handle the cancellation, in that order. It reaches the activity through the
 * ProgressDialogRunnable's loader thread.
 */
package flipboard.activities;

import android.content.DialogInterface;


final class ConfigCancelListener implements DialogInterface.OnCancelListener {
    final ProgressDialogRunnable parent;

    ConfigCancelListener(ProgressDialogRunnable progressdialogrunnable) {
        parent = progressdialogrunnable;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        InitialConfigLoadActivity.cancelLoad(parent.loader.activity);
        InitialConfigLoadActivity.onLoadCancelled(parent.loader.activity);
    }

}
