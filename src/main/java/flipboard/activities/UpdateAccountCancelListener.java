/*
 * Cancel listener for the account-update progress dialog. It cancels the pending FlapTask held in
 * the shared AtomicReference, if one has been stored yet, and then dismisses the dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.service.FlapTask;

import java.util.concurrent.atomic.AtomicReference;

final class UpdateAccountCancelListener implements DialogInterface.OnCancelListener {
    final UpdateAccountClickListener2 adapter;
    final AtomicReference pendingRequest;

    UpdateAccountCancelListener(final UpdateAccountClickListener2 a, final AtomicReference pr) {
        adapter = a;
        pendingRequest = pr;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // The reference stays empty until signUpAccount returns, so a cancel before then only
        // dismisses the dialog.
        if (pendingRequest.get() != null) {
            ((FlapTask) pendingRequest.get()).cancel();
        }
        adapter.activity.dismissDialogSafely(dialog);
    }
}
