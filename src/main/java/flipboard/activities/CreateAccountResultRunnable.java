/*
 * Main-thread handler for the outcome of an account request started by CreateAccountClickListener.
 * Success and both failure results first dismiss the progress dialog found by its "progress" tag,
 * if it is still attached. Success then finishes the activity, while a failure shows an error
 * toast and leaves the activity open for another try. Any other result value is ignored, and the
 * dialog stays up.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.app.StringIds;
import flipboard.service.OperationResult;

final class CreateAccountResultRunnable implements Runnable {
    final CreateAccountResultCallback parent;
    final OperationResult result;
    final Object data;

    CreateAccountResultRunnable(CreateAccountResultCallback callback, OperationResult result, Object data) {
        this.parent = callback;
        this.result = result;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.result) {
            case SUCCEEDED: {
                DialogFragment progress = (DialogFragment) parent.parent.activity.getSupportFragmentManager().findFragmentByTag("progress");
                if (progress != null) {
                    progress.dismiss();
                }
                // On success the invite code is returned to the caller with RESULT_OK.
                parent.parent.activity.setResult(Activity.RESULT_OK, (new Intent()).putExtra("extra_invite",
                    parent.parent.activity.inviteCode));
                parent.parent.activity.finish();
                break;
            }
            case FAILED_WITH_MESSAGE:
            case FAILED: {
                String errorMessage = (String) this.data;
                DialogFragment progress = (DialogFragment) parent.parent.activity.getSupportFragmentManager().findFragmentByTag("progress");
                if (progress != null) {
                    progress.dismiss();
                }
                // The server's message is shown only for FAILED_WITH_MESSAGE with non-null data;
                // for example, FAILED with data "x" still shows the generic failure string.
                if (errorMessage == null || this.result != OperationResult.FAILED_WITH_MESSAGE) {
                    parent.parent.activity.getToaster().showError(parent.parent.activity.getResources().getString(
                        StringIds.createAccountFailed));
                } else {
                    parent.parent.activity.getToaster().showError(errorMessage);
                }
                break;
            }
            default:
                break;
        }
    }
}
