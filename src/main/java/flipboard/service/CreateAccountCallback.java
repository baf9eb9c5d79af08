package flipboard.service;

import flipboard.model.LoginResult;
import flipboard.util.Observer;

/**
 * Takes the answer of an account creation: a guest's store becomes the new user's, keeping the
 * guest's sections; otherwise the new account is logged in like after a login. The observer hears
 * the outcome.
 */
final class CreateAccountCallback extends FlapCallback {
    final FlipboardManager manager;
    final Observer<FlipboardManager, OperationResult, Object> observer;

    CreateAccountCallback(FlipboardManager manager, Observer<FlipboardManager, OperationResult, Object> observer) {
        this.manager = manager;
        this.observer = observer;
    }

    @Override
    public final void onSuccess(LoginResult result) {
        SectionStore store = manager.getUserSession();
        // Only a guest store is kept; for any other store the new account goes through the login
        // path.
        if (!store.isGuest()) {
            manager.loginWithToken(result, observer);
            return;
        }
        // The store gets the new accounts and uid before it is set again as the user session and
        // GCM is registered.
        store.setAccounts(result.accounts, result.otherAccounts);
        store.setUid(String.valueOf(result.userid));
        manager.setUserSession(store);
        manager.registerGcm();
        observer.onChange(manager, OperationResult.SUCCEEDED, null);
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        FlipboardManager.serviceLog.warn("account creation failed: %d %s", errorCode, errorMessage);
        // A null or empty message gives FAILED, any other FAILED_WITH_MESSAGE.
        observer.onChange(manager, errorMessage != null && errorMessage.length() > 0 ? OperationResult.FAILED_WITH_MESSAGE : OperationResult.FAILED,
                errorMessage);
    }
}
