/*
 * Pushes one snapshot of duration and elapsed time into the owner task's activity: the remaining
 * time clamped at zero, the elapsed time and a progress percentage.
 */
package flipboard.activities;

import flipboard.util.StringUtil;

final class CountdownRunnable implements Runnable {
    final long duration;
    final long elapsed;
    final AudioPlayerProgressTask owner;

    CountdownRunnable(AudioPlayerProgressTask owner, long duration, long elapsed) {
        this.owner = owner;
        this.duration = duration;
        this.elapsed = elapsed;
    }

    @Override
    public final void run() {
        long remaining = this.duration - this.elapsed;
        owner.activity.remainingText.setText(StringUtil.format("-%s", TimeFormat.formatDuration(remaining > 0L ? remaining : 0L)));
        owner.activity.elapsedText.setText(TimeFormat.formatDuration(this.elapsed));
        // Percentage computed from whole seconds
        double per = (double) (int) (this.elapsed / 1000L) / (int) (this.duration / 1000L) * 100.0;
        // Whole seconds are divided as doubles and the result is truncated, so a duration of
        // 125000 with 30500 elapsed gives 30.0 / 125 * 100 = 24.0 and a progress of 24.
        owner.activity.progressBar.setProgress(Double.valueOf(per).intValue());
    }
}
