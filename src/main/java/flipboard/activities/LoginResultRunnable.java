/*
 * Handles a password login result on the main thread. Results for a login that is no longer the
 * activity's current one are dropped. Otherwise the task reference is cleared and the progress
 * dialog closed. Success then opens the home screen, and failure shows an error.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.StringIds;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.OperationResult;

final class LoginResultRunnable implements Runnable {
    final LoginResultCallback callback;
    final FlipboardManager flipboardManager;
    final OperationResult message;
    final Object data;

    LoginResultRunnable(LoginResultCallback callback, FlipboardManager flipboardManager, OperationResult message, Object data) {
        this.callback = callback;
        this.flipboardManager = flipboardManager;
        this.message = message;
        this.data = data;
    }

    @Override
    public final void run() {
        LoginActivity activity = callback.submitListener.activity;
        // a later login replaced this one
        if (activity.loginCallback != callback) {
            return;
        }
        callback.reference.set(null);
        activity.dismissDialogSafely(callback.submitListener.progressDialog);
        switch (message) {
            case SUCCEEDED:
                UsageEvent.logEvent("FlipLogin Succeeded", "service", "flipboard");
                // The signed-in account brings its own home screen, so no first run is
                // needed any more.
                flipboardManager.markFirstLaunchDone();
                Intent intent = new Intent(activity, TOCActivity.class);
                // CLEAR_TOP reuses a home screen already in the back stack and closes the screens
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.setResult(57);
                activity.finish();
                break;
            case FAILED_WITH_MESSAGE:
            // For FAILED the data is ignored even when present, e.g. FAILED with "bad password"
            // still shows the generic login error.
            case FAILED:
                UsageEvent.logEvent("FlipLogin Failed", "service", "flipboard");
                // Data is expected to be a String or null; any other type would fail this cast.
                String errorMessage = (String) data;
                // The server's text is shown only when it sent one.
                if (errorMessage == null || message != OperationResult.FAILED_WITH_MESSAGE) {
                    errorMessage = activity.getString(StringIds.login_error_message);
                }
                activity.getToaster().showError(errorMessage);
                break;
            // Other results change nothing beyond the closed dialog.
            default:
                break;
        }
    }
}
