/*
 * Kinds of event a Section sends its observers during and after updates.
 */
package flipboard.service;

public enum SectionUpdateType {
    IN_PROGRESS,
    NEW_TOC_ITEM,
    RELOGIN,
    END_UPDATE,
    EXCEPTION,
    NEW_COVER_ITEM,
    NEW_SIDEBAR_DATA,
    ACCEPT_INVITE,
}
