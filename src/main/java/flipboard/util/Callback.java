package flipboard.util;

/**
 * Receives one result, e.g. of an update or of each item that is iterated over.
 */
public interface Callback<T> {
    /**
     * Called once per result; when iterating, once per item.
     */
    void onResult(T result);
}
