/*
 * Forwards the progress dialog's cancel event to its OfflineSync, whose onCancelled ends the sync
 * unless it has already ended.
 */
package flipboard.service;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final OfflineSync sync;

    CancelListener(OfflineSync sync) {
        this.sync = sync;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        sync.onCancelled();
    }
}
