/*
 * Posted to the main thread when a sync completes. It shows a confirm dialog with the completion
 * title and shared sync text if the activity is still resumed, and shows nothing otherwise.
 */
package flipboard.service;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;

final class ShowSyncSuccess implements Runnable {
    final OfflineSync sync;

    ShowSyncSuccess(OfflineSync sync) {
        this.sync = sync;
    }

    @Override
    public final void run() {
        if (this.sync.activity.isResumed()) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle(StringIds.syncCompleteTitle);
            dialog.setMessage(StringIds.syncDialogText);
            dialog.show(this.sync.activity.getSupportFragmentManager(), "success");
        }
    }
}
