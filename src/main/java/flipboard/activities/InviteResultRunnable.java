/*
 * Main-thread handler for the account check started during account creation. It first clears the
 * fragment's loginInProgress flag, then acts only while the host activity is resumed. Success
 * returns RESULT_OK with the invite string under extra_invite and finishes; failure shows the
 * passed message, or a generic account error, through the toaster.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;

import flipboard.app.StringIds;
import flipboard.service.OperationResult;

final class InviteResultRunnable implements Runnable {
    final FacebookUserLoadCallback callback;
    final OperationResult result;
    final Object message;

    InviteResultRunnable(FacebookUserLoadCallback callback, OperationResult result, Object message) {
        this.callback = callback;
        this.result = result;
        this.message = message;
    }

    @Override
    public final void run() {
        callback.fragment.loginInProgress.set(false);
        FlipboardActivity flipboardActivity = (FlipboardActivity) callback.fragment.getActivity();
        if (flipboardActivity != null && flipboardActivity.isResumed()) {
            if (result == OperationResult.SUCCEEDED) {
                Intent extra = new Intent().putExtra("extra_invite", callback.fragment.inviteString);
                flipboardActivity.setResult(Activity.RESULT_OK, extra);
                flipboardActivity.finish();
            } else {
                // The observer's third argument must be a String or null here.
                String message = (String) this.message;
                if (message != null) {
                    flipboardActivity.getToaster().showError(message);
                } else {
                    flipboardActivity.getToaster().showError(flipboardActivity.getString(StringIds.create_account_error));
                }
            }
        }
    }
}
