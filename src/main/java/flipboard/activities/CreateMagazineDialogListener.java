/*
 * Dialog cancel handler with the same steps as CreateMagazineDialogCancelListener: dismiss the
 * dialog, then call cancel on the stored request callback. With a CreateMagazineListener as that
 * callback, the cancel work is then carried out on the main thread.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;
import flipboard.service.CancellableCallback;

final class CreateMagazineDialogListener extends ActionCallback {
    final CancellableCallback callback;
    final CreateMagazineFragment fragment;

    CreateMagazineDialogListener(CreateMagazineFragment createMagazineFragment, CancellableCallback cancellableCallback) {
        this.fragment = createMagazineFragment;
        this.callback = cancellableCallback;
    }

    @Override
    public final void onCancel(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
        this.callback.cancel();
    }
}
