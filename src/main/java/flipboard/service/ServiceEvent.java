package flipboard.service;

/**
 * What the content guide notifier (ServiceLogin) tells its observers.
 */
public enum ServiceEvent {
    /** The top level of the content guide was reloaded; the argument is its list of items. */
    TOPLEVEL_INVALIDATED,
    /** A list of sections was reloaded; the argument is the list. */
    SECTIONS_INVALIDATED,
    /** Everything loaded was dropped. */
    SECTIONS_RESET,
    /**
     * ServiceLogin itself never sends the two account events below.
     */
    FLIPBOARD_ACCOUNT_UPDATED,
    FLIPBOARD_ACCOUNT_LOGGED_IN,
}
