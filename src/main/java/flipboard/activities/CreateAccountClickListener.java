/*
 * Handles the create-account button. Unless the manager is already syncing, it reads the form
 * fields, shows a cancellable progress dialog tagged "progress" and starts the account request.
 * The request's FlapTask goes into an AtomicReference shared with CreateAccountProgressListener,
 * so cancelling the dialog can cancel the task; the outcome arrives through
 * CreateAccountResultCallback.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ProgressDialogBuilder;
import flipboard.service.FlapTask;
import flipboard.util.Observer;

import java.util.concurrent.atomic.AtomicReference;

final class CreateAccountClickListener implements View.OnClickListener {
    final CreateAccountActivity activity;

    CreateAccountClickListener(CreateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A tap while syncing is ignored, so no dialog or request is started.
        if (activity.flipboardManager.isSyncing()) {
            return;
        }
        String username = activity.nameField.getText().toString().trim();
        // The password is sent as typed, without the trimming the other fields get.
        String password = activity.passwordField.getText().toString();
        String email = activity.emailField.getText().toString().trim();
        // The value read from confirmField (the full-name field) is passed to createAccount as the
        // real name.
        String gender = activity.confirmField.getText().toString().trim();
        // A blank email or name becomes null rather than an empty string before being sent.
        if (email.length() == 0) {
            email = null;
        }
        if (gender.length() == 0) {
            gender = null;
        }
        // Starts empty; until createAccount returns below, a cancel finds null here and only
        // dismisses the dialog.
        final AtomicReference<FlapTask> reference = new AtomicReference<>();
        ProgressDialogBuilder progressDialog = new ProgressDialogBuilder();
        progressDialog.setMessage(StringIds.createAccountProgress);
        progressDialog.setListener(new CreateAccountProgressListener(CreateAccountClickListener.this, reference));
        progressDialog.show(activity.getSupportFragmentManager(), "progress");
        Observer callback = new CreateAccountResultCallback(CreateAccountClickListener.this);
        reference.set(activity.flipboardManager
            .createAccount(username, password, email, gender, activity.avatarUrl[0], callback));
    }
}
