package flipboard.activities;

public final class TimeFormat {
    /**
     * Output is [h:]m:ss, with only the seconds zero-padded. 3725000 ms gives 1 hour, 2 minutes
     * and 5 seconds, printed as "1:2:05"; 65000 ms gives "1:05".
     */
    public static String formatDuration(long millis) {
        int hours = (int) (millis / 3600000);
        int minutes = ((int) (millis % 3600000)) / 60000;
        int remainderMillis = (int) ((millis % 3600000) % 60000);
        return (hours > 0 ? hours + ":" : "") + minutes + ":" + (remainderMillis / 1000 < 10 ? "0" + (remainderMillis / 1000) : "" + (remainderMillis / 1000));
    }

    /**
     * The duration is cut to whole seconds before scaling and again after. 50 percent of 125500 ms
     * is 125 times 0.5, which is 62.5, cut to 62 and returned as 62000.
     */
    public static int scaleByPercent(int percent, int durationMillis) {
        return ((int) ((((double) percent) / 100.0d) * ((double) (durationMillis / 1000)))) * 1000;
    }
}
