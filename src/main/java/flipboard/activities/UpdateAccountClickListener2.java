/*
 * Click handler that submits the edited account name. Unless a sync is running, it shows a
 * cancellable progress dialog and calls signUpAccount with the trimmed name, the account's current
 * description and the first avatarUrl entry. It then stores the returned FlapTask in an
 * AtomicReference that the cancel listener reads. UpdateAccountCallback moves the result to the
 * main thread, where UpdateAccountResultTask dismisses the dialog kept here.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.service.Account;
import flipboard.service.FlapTask;
import flipboard.util.Observer;

import java.util.concurrent.atomic.AtomicReference;

final class UpdateAccountClickListener2 implements View.OnClickListener {
    final UpdateAccountActivity activity;
    final Account account;
    /**
     * Kept as a field so that UpdateAccountResultTask can dismiss this same dialog.
     */
    LoadingDialog progressDialog;

    UpdateAccountClickListener2(final UpdateAccountActivity a, final Account ac) {
        activity = a;
        account = ac;
    }

    @Override
    public final void onClick(final View view) {
        // While the manager is syncing, the click is ignored without feedback.
        if (!activity.flipboardManager.isSyncing()) {
            String accountName = activity.nameView.getText().toString().trim();
            // The dialog and its cancel listener exist before the request starts, so the reference
            // may still be empty when a cancel arrives.
            AtomicReference<FlapTask> pendingRequest = new AtomicReference<FlapTask>();
            progressDialog = new LoadingDialog(activity, R.string.account_create_progress);
            progressDialog.setOnCancelListener(new UpdateAccountCancelListener(this, pendingRequest));
            activity.showDialogSafely(progressDialog);

            Observer callback = new UpdateAccountCallback(this);
            String serviceName = activity.avatarUrl[0];
            // The account's description is sent back unchanged (empty when the account info or
            // its description is missing). The chosen avatar URL is sent as the image.
            String description = "";
            if (account.getInfo() != null && account.getInfo().description != null) {
                description = account.getInfo().description;
            }
            pendingRequest.set(activity.flipboardManager.signUpAccount(accountName, description, serviceName, callback));
        }
    }
}
