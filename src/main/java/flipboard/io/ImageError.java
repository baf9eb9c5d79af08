package flipboard.io;

/**
 * States of an {@link ImageSource}, in the order a download goes through them. Every state after
 * {@link #Loading} is final.
 */
public enum ImageError {
    /**
     * The order of the constants matters: ImageSource compares ordinals and treats everything past
     * Loading as finished.
     */
    Scheduled, Loading, Ready, Failed, NotFound
}
