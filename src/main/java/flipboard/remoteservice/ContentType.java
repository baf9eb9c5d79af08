package flipboard.remoteservice;

/**
 * The kind of items a library client asks for: text posts or audio items.
 */
public enum ContentType {
    /**
     * There are only these two kinds: text posts and audio items.
     */
    TEXT,
    AUDIO,
}
