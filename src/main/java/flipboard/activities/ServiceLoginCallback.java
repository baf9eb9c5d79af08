package flipboard.activities;

import flipboard.model.LoginResult;
import flipboard.service.FlapCallback;

final class ServiceLoginCallback extends FlapCallback {
    final ServiceLoginActivity activity;
    final FlipboardActivity flipboardActivity;
    /**
     * Wall-clock start time in milliseconds. LoginSuccessRunnable subtracts it from the current
     * time to report how long the login took.
     */
    final long startTime;

    ServiceLoginCallback(ServiceLoginActivity serviceLoginActivity, FlipboardActivity flipboardActivity, long startTime) {
        this.activity = serviceLoginActivity;
        this.flipboardActivity = flipboardActivity;
        this.startTime = startTime;
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        this.activity.flipboardManager.runOnMainThread(new LoginSuccessRunnable(this, loginResult));
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        this.activity.flipboardManager.runOnMainThread(new LoginFailureRunnable(this));
    }
}
