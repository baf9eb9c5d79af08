/*
 * Observer for the second login in onFacebookLoginSucceeded; it ignores its arguments and posts
 * OpenTocRunnable to the main thread.
 */
package flipboard.activities;

import flipboard.util.Observer;

final class FlipLoginSuccessCallback implements Observer {
    final FacebookAuthenticateFragment fragment;

    FlipLoginSuccessCallback(FacebookAuthenticateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChange(Object observable, Object result, Object flBundle) {
        fragment.flipboardManager.runOnMainThread(new OpenTocRunnable(this));
    }
}
