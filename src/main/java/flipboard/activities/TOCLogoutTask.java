/*
 * Runnable that completes a logout. It unregisters and resets the connectivity tracker, re-enables
 * the download cache, dismisses the progress dialog and then restarts the app from the TOC
 * activity.
 */
package flipboard.activities;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.io.NetworkStatus.Connectivity;
import flipboard.io.DownloadManager;

final class TOCLogoutTask implements Runnable {
    final TOCActivity activity;
    final LoadingDialog progressDialog;

    TOCLogoutTask(final TOCActivity a, final LoadingDialog progressDialog) {
        activity = a;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        Connectivity.instance.unregister();
        Connectivity.reset();
        DownloadManager.instance.cache.setCacheEnabled(true);
        activity.dismissDialogSafely(progressDialog);
        FlipboardApplication.instance.restartApp(activity);
    }
}
