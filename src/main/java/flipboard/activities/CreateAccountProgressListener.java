/*
 * Cancel handler for the account-creation progress dialog: it cancels the FlapTask held in the
 * shared reference when one has been stored, then dismisses the dialog in either case.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;
import flipboard.service.FlapTask;

import java.util.concurrent.atomic.AtomicReference;

final class CreateAccountProgressListener extends ActionCallback {
    final AtomicReference reference;

    CreateAccountProgressListener(CreateAccountClickListener parent, AtomicReference reference) {
        this.reference = reference;
    }

    @Override
    public final void onCancel(DialogFragment dialogFragment) {
        if (this.reference.get() != null) {
            ((FlapTask) this.reference.get()).cancel();
        }
        dialogFragment.dismiss();
    }
}
