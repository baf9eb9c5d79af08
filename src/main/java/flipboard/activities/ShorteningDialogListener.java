/*
 * Listener for the shortening progress dialog. When the user cancels it, the dialog is dismissed
 * and the shortening callback is set to ignore any further results.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;

final class ShorteningDialogListener extends ActionCallback {
    final ShowShorteningTask parent;

    ShorteningDialogListener(ShowShorteningTask showShorteningTask) {
        super();
        parent = showShorteningTask;
    }

    @Override
    public final void onCancel(DialogFragment dVar) {
        dVar.dismiss();
        parent.callback.cancel();
    }
}
