/*
 * Log severities in ascending order; AppLog filters by comparing ordinals.
 */
package flipboard.util;

public enum LogLevel {
    CUSTOM, DEBUG, INFO, WARN, ERROR
}
