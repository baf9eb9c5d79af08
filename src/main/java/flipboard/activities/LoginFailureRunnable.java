package flipboard.activities;

import flipboard.app.StringIds;
import flipboard.service.ActivityDialogs;

/**
 * Closes the authenticating dialog and shows a login-failed toast; the error code and text are not
 * used.
 */
final class LoginFailureRunnable implements Runnable {
    final ServiceLoginCallback callback;

    LoginFailureRunnable(ServiceLoginCallback serviceLoginCallback) {
        this.callback = serviceLoginCallback;
    }

    @Override
    public final void run() {
        ActivityDialogs.dismissDialog(this.callback.flipboardActivity, "authenticating");
        this.callback.activity.getToaster().showError(this.callback.activity.getString(StringIds.login_failed));
    }
}
