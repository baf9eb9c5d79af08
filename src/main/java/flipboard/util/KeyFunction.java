package flipboard.util;

/**
 * Gives the key of an item, e.g. for joining items into a request parameter.
 */
public interface KeyFunction {
    /**
     * Called once per item; the returned key stands for that item.
     */
    String getKey(Object item);
}
