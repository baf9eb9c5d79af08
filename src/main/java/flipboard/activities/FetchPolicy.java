/*
 * Fetch choices; their order matters, since code indexes them by ordinal and by list position.
 */
package flipboard.activities;

public enum FetchPolicy {
    WIFI_ONLY, ALWAYS, NEVER;
}
