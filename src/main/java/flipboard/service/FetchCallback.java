package flipboard.service;

/**
 * Receives the sections of a service folder, or the reason they could not be loaded.
 */
public interface FetchCallback {
    /**
     * result is untyped; the receiver casts it to what it expects.
     */
    void onSuccess(Object result);

    void onError(String message);
}
