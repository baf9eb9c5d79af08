package flipboard.gui.flipping;

/**
 * Direction of a page flip: NEXT turns the current page away to show the following one, PREVIOUS
 * brings the page before it back.
 */
public enum FlipDirection {
    /**
     * Moves to the following page; a NEXT leaf ends at angle 0, a PREVIOUS one at pi.
     */
    NEXT,
    PREVIOUS
}
