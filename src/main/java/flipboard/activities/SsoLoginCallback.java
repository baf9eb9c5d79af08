package flipboard.activities;

import flipboard.util.Observer;

/**
 * Observer that moves sign-in completion onto the main thread, since the notification may arrive
 * from elsewhere.
 */
final class SsoLoginCallback implements Observer {
    final SSOLoginActivity activity;

    SsoLoginCallback(SSOLoginActivity ssoLoginActivity) {
        this.activity = ssoLoginActivity;
    }

    @Override
    public final void onChange(Object sender, Object event, Object argument) {
        this.activity.flipboardManager.runOnMainThread(new SsoLoginSuccessRunnable(this));
    }
}
