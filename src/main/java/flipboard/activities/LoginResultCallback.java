package flipboard.activities;

import android.content.Intent;

import flipboard.app.StringIds;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.OperationResult;
import flipboard.util.Observer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Result of a password login; the outcome is handled on the main thread.
 */
final class LoginResultCallback implements Observer<FlipboardManager, OperationResult, Object> {
    final LoginSubmitListener submitListener;
    /**
     * Holds the login task; cleared once a result arrived.
     */
    final AtomicReference reference;
    final String username;
    final String password;

    LoginResultCallback(LoginSubmitListener loginSubmitListener, AtomicReference atomicReference, String username, String password) {
        this.submitListener = loginSubmitListener;
        this.reference = atomicReference;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void onChange(final FlipboardManager flipboardManager, final OperationResult message, final Object data) {
        flipboardManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginActivity activity = submitListener.activity;
                // a later login replaced this one
                if (activity.loginCallback != LoginResultCallback.this) {
                    return;
                }
                reference.set(null);
                activity.dismissDialogSafely(submitListener.progressDialog);
                switch (message) {
                    case SUCCEEDED:
                        UsageEvent.logEvent("FlipLogin Succeeded", "service", "flipboard");
                        // The signed-in account brings its own home screen, so no first run is
                        // needed any more.
                        flipboardManager.markFirstLaunchDone();
                        Intent intent = new Intent(activity, TOCActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.setResult(57);
                        activity.finish();
                        break;
                    case FAILED_WITH_MESSAGE:
                    case FAILED:
                        UsageEvent.logEvent("FlipLogin Failed", "service", "flipboard");
                        String errorMessage = (String) data;
                        // The server's text is shown only when it sent one.
                        if (errorMessage == null || message != OperationResult.FAILED_WITH_MESSAGE) {
                            errorMessage = activity.getString(StringIds.login_error_message);
                        }
                        activity.getToaster().showError(errorMessage);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
