/*
 * Observer for the account check started when an account is to be created for a user who already
 * has a facebook account. It reposts the work to the main thread through InviteResultRunnable,
 * passing the result cast to OperationResult and the third argument, which that runnable reads as
 * an error message.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.OperationResult;
import flipboard.util.Observer;

final class FacebookUserLoadCallback implements Observer {
    final FacebookAuthenticateFragment fragment;

    FacebookUserLoadCallback(FacebookAuthenticateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChange(Object observable, final Object observedResult, final Object flBundle) {
        final OperationResult result = (OperationResult) observedResult;
        FlipboardManager.instance.runOnMainThread(new InviteResultRunnable(this, result, flBundle));
    }
}
