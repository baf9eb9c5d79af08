/*
 * Starts a password login when the button is clicked, unless a sync is running. It shows a
 * cancellable progress dialog. One AtomicReference is shared between the cancel listener and the
 * result callback, so both can reach the login task.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.StringIds;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.io.UsageEvent;

import java.util.concurrent.atomic.AtomicReference;

final class LoginSubmitListener implements View.OnClickListener {
    LoadingDialog progressDialog;
    final LoginActivity activity;

    LoginSubmitListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.flipboardManager.isSyncing()) {
            // The username is trimmed, but the password is kept exactly as typed.
            String username = activity.usernameField.getText().toString().trim();
            String password = activity.passwordField.getText().toString();
            activity.usernameField.clearFocus();
            activity.passwordField.clearFocus();
            AtomicReference atomicreference = new AtomicReference();
            // Kept in a field so LoginCancelListener can dismiss this dialog.
            progressDialog = new LoadingDialog(activity, StringIds.logging_in);
            progressDialog.setOnCancelListener(new LoginCancelListener(this, atomicreference));
            activity.showDialogSafely(progressDialog);
            // The callback is stored on the activity before the call that uses it.
            activity.loginCallback = new LoginResultCallback(this, atomicreference, username, password);
            UsageEvent.logEvent("FlipLogin Submit", "service", "flipboard");
            // The returned task is published only now, after the dialog and the callback are in
            // place.
            atomicreference.set(activity.flipboardManager.loginWithPassword(username, password, false, activity.loginCallback));
        }
    }

}
