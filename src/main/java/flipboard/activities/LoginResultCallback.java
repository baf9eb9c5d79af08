package flipboard.activities;

import flipboard.service.FlipboardManager;
import flipboard.service.OperationResult;
import flipboard.util.Observer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Result of a password login; the outcome is handled on the main thread.
 */
final class LoginResultCallback implements Observer<FlipboardManager, OperationResult, Object> {
    final LoginSubmitListener submitListener;
    /**
     * Holds the login task; cleared once a result arrived.
     */
    final AtomicReference reference;
    final String username;
    final String password;

    LoginResultCallback(LoginSubmitListener loginSubmitListener, AtomicReference atomicReference, String username, String password) {
        this.submitListener = loginSubmitListener;
        this.reference = atomicReference;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void onChange(final FlipboardManager flipboardManager, final OperationResult message, final Object data) {
        // The outcome is handed to the main thread, where the login screen's views are touched.
        flipboardManager.runOnMainThread(new LoginResultRunnable(this, flipboardManager, message, data));
    }
}
