package flipboard.service;

/**
 * What the manager tells its observers.
 */
public enum ManagerMessage {
    /** The user's sections were replaced; the argument is the new list. */
    RESET_SECTIONS,
    /** The table of contents was built for the first time. */
    TOC_SECTIONS_CREATED,
    /** Whether some sections are due for an update; the argument is a Boolean. */
    SOME_SECTIONS_NEED_UPDATING,
}
