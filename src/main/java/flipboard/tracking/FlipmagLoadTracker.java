package flipboard.tracking;

/**
 * Which magazine page is loading and since when, so that the view that shows it can report the
 * load time once.
 */
public final class FlipmagLoadTracker {
    /** The id of the item whose magazine page is loading. */
    public static String flipmagId;
    /** When that load started (System.currentTimeMillis), or 0 once reported. */
    public static long startTime;

    /**
     * Only static state; the private constructor keeps instances from being made.
     */
    private FlipmagLoadTracker() {
    }
}
