/*
 * Main-thread step that finishes the activity with RESULT_OK and its invite code when the result
 * is SUCCEEDED, and otherwise shows an error toast.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;

import flipboard.app.StringIds;
import flipboard.service.OperationResult;

final class CreateAccountInviteRunnable implements Runnable {
    final CreateAccountInviteCallback parent;
    final OperationResult result;
    final Object data;

    CreateAccountInviteRunnable(CreateAccountInviteCallback callback, OperationResult result, Object data) {
        this.parent = callback;
        this.result = result;
        this.data = data;
    }

    @Override
    public final void run() {
        if (this.result == OperationResult.SUCCEEDED) {
            parent.activity.setResult(Activity.RESULT_OK, (new Intent()).putExtra("extra_invite", parent.activity.inviteCode));
            parent.activity.finish();
        } else {
            // Every non-success result counts as failure; the data must be a String or null
            // because it is cast before the null check, and null falls back to the generic
            // create-account failure text.
            String errorMessage = (String) this.data;
            if (errorMessage != null) {
                parent.activity.getToaster().showError(errorMessage);
            } else {
                parent.activity.getToaster().showError(parent.activity.getString(StringIds.createAccountFailed));
            }
        }
    }
}
