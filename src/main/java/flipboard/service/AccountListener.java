package flipboard.service;

/**
 * Told when the accounts of the user's store change; may be called on any thread.
 */
public interface AccountListener {
    /**
     * This may run off the main thread, so post to it before touching views.
     */
    void onAccountsChanged();
}
