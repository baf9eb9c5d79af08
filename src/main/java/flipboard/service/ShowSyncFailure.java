/*
 * Posted to the main thread when a sync aborts. It shows a confirm dialog with the failure title,
 * a positive button and the shared sync text, but only while the activity is resumed.
 */
package flipboard.service;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;

final class ShowSyncFailure implements Runnable {
    final OfflineSync sync;

    ShowSyncFailure(OfflineSync sync) {
        this.sync = sync;
    }

    @Override
    public final void run() {
        if (this.sync.activity.isResumed()) {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle(StringIds.syncFailedTitle);
            dialog.setPositiveButton(StringIds.syncFailedButton);
            dialog.setMessage(StringIds.syncDialogText);
            dialog.show(this.sync.activity.getSupportFragmentManager(), "success");
        }
    }
}
