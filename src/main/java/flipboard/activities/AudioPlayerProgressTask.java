/*
 * Timer task that, while the activity reports playback, reads the player's position and duration,
 * truncates both to whole seconds and hands them to a CountdownRunnable on the main thread.
 */
package flipboard.activities;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import java.util.TimerTask;

final class AudioPlayerProgressTask extends TimerTask {
    final AudioPlayerActivity activity;

    AudioPlayerProgressTask(AudioPlayerActivity audioPlayerActivity) {
        this.activity = audioPlayerActivity;
    }

    @Override
    public final void run() {
        if (!this.activity.isPlaying) {
            this.activity.stopUpdates();
            return;
        }
        // Round both times down to whole seconds.
        long tick = SECONDS.toMillis(MILLISECONDS.toSeconds(
            activity.player.getCurrentPosition()));
        // Example: a duration of 125999 ms becomes 125 s and then 125000 ms, so the countdown only
        // changes at whole-second steps.
        long duration = SECONDS.toMillis(MILLISECONDS.toSeconds(
            activity.player.getDuration()));
        this.activity.flipboardManager.runOnMainThread(new CountdownRunnable(this, duration, tick));
    }
}
