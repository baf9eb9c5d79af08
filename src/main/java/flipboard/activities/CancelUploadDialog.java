/*
 * Dialog callback for cancelling uploads. When the user cancels, it dismisses the dialog and
 * cancels two in-flight callbacks so neither acts on a late result.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;
import flipboard.service.CancellableCallback;

final class CancelUploadDialog extends ActionCallback {
    final ShareFragment fragment;
    final CancellableCallback first;
    final CancellableCallback second;

    CancelUploadDialog(ShareFragment shareFragment, CancellableCallback first, CancellableCallback second) {
        super();
        fragment = shareFragment;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onCancel(DialogFragment dVar) {
        dVar.dismiss();
        // Both callbacks are cancelled. Cancelling only one would let the other still report
        // success or error.
        first.cancel();
        second.cancel();
    }
}
