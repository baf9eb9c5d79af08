package flipboard.service;

/**
 * Progress of the sync of the user's store with the server, told to the store's observers.
 */
public enum SyncStatus {
    SYNC_STARTED,
    SYNC_SUCCEEDED,
    SYNC_FAILED,
}
