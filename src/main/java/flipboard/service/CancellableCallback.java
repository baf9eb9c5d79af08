package flipboard.service;

/**
 * Callback object for network result and user cancellation.
 */
public interface CancellableCallback extends ResultCallback {
    /**
     * Aborts the pending request on the user's behalf; a cancelled request may never reach
     * onSuccess or onError.
     */
    void cancel();
}
