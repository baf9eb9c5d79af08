package flipboard.service;

import flipboard.model.LoginResult;
import flipboard.util.Observer;

/**
 * Takes the answer of an account creation through a service sign-in; like a login, the account
 * the server made becomes the user's session.
 */
final class AccountCheckCallback extends FlapCallback {
    final FlipboardManager manager;
    final Observer<FlipboardManager, OperationResult, Object> observer;

    AccountCheckCallback(FlipboardManager manager, Observer<FlipboardManager, OperationResult, Object> observer) {
        this.manager = manager;
        this.observer = observer;
    }

    @Override
    public final void onSuccess(LoginResult result) {
        // Success takes the same token login as a normal sign-in, and the observer hears the
        // result from there.
        manager.loginWithToken(result, observer);
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        // An empty message counts as none, so FAILED is reported.
        observer.onChange(manager, errorMessage != null && errorMessage.length() > 0 ? OperationResult.FAILED_WITH_MESSAGE : OperationResult.FAILED,
                errorMessage);
    }
}
