/*
 * Posted by ConfigLoadThread to the main thread. It shows the loading dialog and wires its cancel
 * to ConfigCancelListener. It then publishes the dialog through the shared reference, so the
 * worker thread can dismiss it later.
 */
package flipboard.activities;

import flipboard.app.StringIds;
import flipboard.gui.dialog.LoadingDialog;

import java.util.concurrent.atomic.AtomicReference;

final class ProgressDialogRunnable implements Runnable {
    final ConfigLoadThread loader;
    final AtomicReference dialogRef;

    ProgressDialogRunnable(ConfigLoadThread configloadthread, AtomicReference atomicreference) {
        loader = configloadthread;
        dialogRef = atomicreference;
    }

    public final void run() {
        LoadingDialog loadingdialog = new LoadingDialog(loader.activity, StringIds.loading);
        loadingdialog.setOnCancelListener(new ConfigCancelListener(this));
        loader.activity.showDialogSafely(loadingdialog);
        dialogRef.set(loadingdialog);
    }

}
