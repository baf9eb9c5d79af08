/*
 * The accounts in the server's answer are stored in the current user session. An account already
 * held for the same service keeps its local id and meta data. The observer then hears SUCCEEDED.
 * On failure it hears FAILED_WITH_MESSAGE with the text when a non-empty message came, or FAILED
 * otherwise. The error code is not passed on.
 */
package flipboard.service;

import flipboard.model.AccountData;
import flipboard.model.LoginResult;
import flipboard.util.Observer;

/**
 * Takes the answer of a profile update: the accounts the server returns replace the stored ones,
 * then the observer hears the outcome.
 */
final class SignUpCallback extends FlapCallback {
    final FlipboardManager manager;
    final Observer<FlipboardManager, OperationResult, Object> observer;

    SignUpCallback(FlipboardManager manager, Observer<FlipboardManager, OperationResult, Object> observer) {
        this.manager = manager;
        this.observer = observer;
    }

    @Override
    public final void onSuccess(LoginResult result) {
        SectionStore store = manager.getUserSession();
        // With a null accounts list, the stored accounts stay as they are, yet the observer still
        // hears success.
        if (result.accounts != null) {
            for (AccountData data : result.accounts) {
                Account known = store.getAccount(data.service);
                Account account = new Account(data);
                // Without this step the fresh Account would lose its stored id and the app's own
                // settings kept as meta, such as read-later and share targets.
                if (known != null) {
                    account.setAccountId(known.getAccountId());
                    account.setMeta(known.getMeta());
                }
                store.addService(account);
            }
        }
        observer.onChange(manager, OperationResult.SUCCEEDED, null);
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        // Example: a message of "" gives FAILED, while a message of "Invalid email" gives
        // FAILED_WITH_MESSAGE along with that text.
        observer.onChange(manager, errorMessage != null && errorMessage.length() > 0 ? OperationResult.FAILED_WITH_MESSAGE : OperationResult.FAILED,
                errorMessage);
    }
}
