/*
 * Access result of getMeteringState: full, counted against the meter, or none.
 */
package flipboard.util;

public enum MeteringState {
    FULL,
    COUNTED,
    NONE
}
