package flipboard.stats;

/**
 * Times the load of a magazine page: the start is set when the page is asked for, and cleared once
 * its load time has been reported.
 */
public final class LoadTimer {
    /** When the current magazine page load started (System.currentTimeMillis), or 0. */
    public static long flipmagLoadStart;

    /**
     * Only static state; the private constructor keeps instances from being made.
     */
    private LoadTimer() {
    }
}
