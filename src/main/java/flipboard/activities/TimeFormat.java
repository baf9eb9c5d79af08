package flipboard.activities;

/**
 * Helpers for formatting durations given in milliseconds.
 */
public final class TimeFormat {
    /**
     * Produces h:m:ss, leaving out the hour when it is zero; for example 3,725,000 ms gives
     * "1:2:05". Minutes are not zero padded.
     */
    public static String formatDuration(long j) {
        int i = (int) (j / 3600000);
        int i2 = ((int) (j % 3600000)) / 60000;
        int i3 = (int) ((j % 3600000) % 60000);
        return (i > 0 ? i + ":" : "") + i2 + ":" + (i3 / 1000 < 10 ? "0" + (i3 / 1000) : "" + (i3 / 1000));
    }

    public static int scaleByPercent(int i, int i2) {
        // Truncates the total to whole seconds first; for example 50% of 125,700 ms gives 62,000.
        return ((int) ((((double) i) / 100.0d) * ((double) (i2 / 1000)))) * 1000;
    }
}
