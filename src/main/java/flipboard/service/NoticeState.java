package flipboard.service;

/**
 * The state of the notices the server announced; the feed update passes none to clear the
 * store's notice once it has been taken.
 */
public final class NoticeState {
    /**
     * No instance can be made outside this class; callers pass null.
     */
    private NoticeState() {
    }
}
