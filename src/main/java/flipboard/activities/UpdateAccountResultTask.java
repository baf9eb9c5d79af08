/*
 * Main-thread handler for the account-update result. Success dismisses the dialog, returns
 * RESULT_OK and finishes the activity. Either failure dismisses the dialog and shows an error
 * toast, leaving the activity open.
 */
package flipboard.activities;

import android.app.Activity;

import flipboard.app.R;
import flipboard.service.OperationResult;

final class UpdateAccountResultTask implements Runnable {
    final UpdateAccountCallback adapter;
    final OperationResult result;
    final Object payload;

    UpdateAccountResultTask(final UpdateAccountCallback adapter, final OperationResult result, final Object payload) {
        this.adapter = adapter;
        this.result = result;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // OperationResult values other than the three listed match no case, so they change nothing
        // and the dialog stays up.
        switch (result) {
            case SUCCEEDED:
                adapter.adapter.activity.dismissDialogSafely(adapter.adapter.progressDialog);
                adapter.adapter.activity.setResult(Activity.RESULT_OK);
                adapter.adapter.activity.finish();
                adapter.adapter.activity.onAfterBackPressed();
                break;
            case FAILED_WITH_MESSAGE:
            case FAILED:
                // The payload is read as the message to show. It is used only for
                // FAILED_WITH_MESSAGE and only when non-null; FAILED, or a null message, falls
                // back to the account_update_error_message string.
                String message = (String) payload;
                adapter.adapter.activity.dismissDialogSafely(adapter.adapter.progressDialog);
                if (message != null && result == OperationResult.FAILED_WITH_MESSAGE) {
                    adapter.adapter.activity.getToaster().showError(message);
                } else {
                    adapter.adapter.activity.getToaster().showError(adapter.adapter.activity.getResources().getString(R.string.account_update_error_message));
                }
        }
    }
}
