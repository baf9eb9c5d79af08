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
    public final void onChange(Object obj, Object obj2, Object obj3) {
        this.activity.flipboardManager.runOnMainThread(new SsoLoginSuccessRunnable(this));
    }
}
