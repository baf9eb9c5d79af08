/*
 * Lists the events a flipping container reports to its observers.
 */
package flipboard.gui.flipping;

public enum FlipEvent2 {
    FLIP_STARTED,
    FLIP_FINISHED,
    FLIP_WILL_COMPLETE,
    FLIPS_IDLE
}
