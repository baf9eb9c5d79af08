package flipboard.service;

/**
 * An error that was already shown to the user, or needs no notice: receivers should not report it
 * again.
 */
public class SilentException extends Exception {
    /**
     * Checked, so every caller must catch it or declare it.
     */
    public SilentException(String message) {
        super(message);
    }
}
