package flipboard.activities;

import flipboard.model.LoginResult;
import flipboard.service.FlapCallback;

/**
 * Result callback for a credential login; both outcomes are moved onto the main thread.
 */
final class ServiceLoginCallback extends FlapCallback {
    final ServiceLoginActivity activity;
    final FlipboardActivity flipboardActivity;
    final long startTime;

    ServiceLoginCallback(ServiceLoginActivity serviceLoginActivity, FlipboardActivity flipboardActivity, long j) {
        this.activity = serviceLoginActivity;
        this.flipboardActivity = flipboardActivity;
        this.startTime = j;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The result is cast to LoginResult without a check.
        this.activity.flipboardManager.runOnMainThread(new LoginSuccessRunnable(this, (LoginResult) obj));
    }

    @Override
    public final void onError(int i, String str) {
        this.activity.flipboardManager.runOnMainThread(new LoginFailureRunnable(this));
    }
}
