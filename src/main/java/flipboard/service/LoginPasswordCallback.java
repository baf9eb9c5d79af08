package flipboard.service;

import flipboard.model.LoginResult;
import flipboard.util.Observer;

/**
 * Takes the answer of a login: the user's session is replaced by the one the server returned, and
 * the observer hears the outcome once that session has loaded.
 */
final class LoginPasswordCallback extends FlapCallback {
    final FlipboardManager manager;
    final Observer<FlipboardManager, OperationResult, Object> observer;

    LoginPasswordCallback(FlipboardManager manager, Observer<FlipboardManager, OperationResult, Object> observer) {
        this.manager = manager;
        this.observer = observer;
    }

    @Override
    public final void onSuccess(LoginResult result) {
        // The observer is passed on and told by loginWithToken, not here.
        manager.loginWithToken(result, observer);
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        FlipboardManager.serviceLog.warn("login failed: %d %s", errorCode, errorMessage);
        // A null or empty message gives FAILED; otherwise FAILED_WITH_MESSAGE carries the text to
        // the observer.
        observer.onChange(manager, errorMessage != null && errorMessage.length() > 0 ? OperationResult.FAILED_WITH_MESSAGE : OperationResult.FAILED,
                errorMessage);
    }
}
