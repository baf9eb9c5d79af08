/*
 * Cancel handler for a create-magazine progress dialog: it dismisses the dialog first and then
 * calls cancel on the request callback it was given, so the callback's cancel handling runs after
 * the dialog has been dismissed.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;
import flipboard.service.CancellableCallback;

final class CreateMagazineDialogCancelListener extends ActionCallback {
    final CancellableCallback callback;
    final CreateMagazineFragment fragment;

    CreateMagazineDialogCancelListener(CreateMagazineFragment createMagazineFragment, CancellableCallback cancellableCallback) {
        this.fragment = createMagazineFragment;
        this.callback = cancellableCallback;
    }

    @Override
    public final void onCancel(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
        this.callback.cancel();
    }
}
