/*
 * Handles cancelling the login progress dialog. It cancels the login FlapTask if one is already in
 * the shared reference, then dismisses the dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.service.FlapTask;

import java.util.concurrent.atomic.AtomicReference;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginSubmitListener submitListener;
    final AtomicReference reference;


    LoginCancelListener(LoginSubmitListener loginsubmitlistener, AtomicReference atomicreference) {
        submitListener = loginsubmitlistener;
        reference = atomicreference;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        FlapTask flaptask = (FlapTask) reference.get();
        // The reference is filled only after loginWithPassword returns, so an early cancel finds
        // null and skips this step.
        if (flaptask != null) {
            flaptask.cancel();
        }
        submitListener.activity.dismissDialogSafely(submitListener.progressDialog);
    }

}
