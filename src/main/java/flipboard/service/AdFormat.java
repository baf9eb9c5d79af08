/*
 * Three plain constants; declaration order gives their ordinals, zero to two.
 */
package flipboard.service;

public enum AdFormat {
    NONE,
    Medium,
    FULL
}
