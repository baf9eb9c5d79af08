package flipboard.service;

/**
 * Hears how an upload through FlipboardManager.uploadFile ended; called on the main thread.
 */
public interface UploadObserver {
    /**
     * message is the server's answer, or the reason of the failure.
     */
    void onUploadFinished(boolean success, String message);
}
