package flipboard.service;

/**
 * Hears how the download of a remote file into its local copy went.
 */
public interface RemoteFileCallback {
    /**
     * The download finished; updated tells whether the local copy changed.
     */
    void onResult(boolean updated);

    /**
     * The download failed; message describes the failure.
     */
    void onError(String message);

    /**
     * The server could not be reached: an error that those waiting for the file hear of.
     */
    void onUnreachable(String message);

    /**
     * The server announced a change of the file.
     */
    void onChange(String message);
}
