/*
 * Observer for adding the facebook section to the user's account. It takes the observable as the
 * FlipboardManager and the result as the returned Section, which may be null, and moves the rest
 * to ServiceSignInRunnable on the main thread.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Observer;

final class ServiceSignInCallback implements Observer {
    final FacebookAuthenticateFragment fragment;

    ServiceSignInCallback(FacebookAuthenticateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChange(final Object observable, final Object observedResult, final Object flBundle) {
        final FlipboardManager manager = (FlipboardManager) observable;
        final Section account = (Section) observedResult;
        manager.runOnMainThread(new ServiceSignInRunnable(this, account, manager));
    }
}
