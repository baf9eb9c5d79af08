/*
 * Enumerates five event kinds; the constants carry no fields or behavior.
 */
package flipboard.service;

public enum AdEvent {
    ADMANAGER_LOADED,
    ADSLOTS_RECEIVED,
    RELOAD_SECTION_ADS,
    AD_FORMAT_CHANGED,
    ADS_NOT_SUPPORTED
}
