/*
 * Runnable that, when run, asks the held audio player activity to refresh its controls.
 */
package flipboard.activities;

final class AudioPlayerRunnable implements Runnable {
    final AudioPlayerActivity activity;

    AudioPlayerRunnable(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updateControls();
    }
}
