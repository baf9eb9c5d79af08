/*
 * Runnable that calls updatePlayer on its AudioPlayerActivity each time it runs, and holds no
 * other state.
 */
package flipboard.activities;

final class AudioPlayerUpdater implements Runnable {
    final AudioPlayerActivity activity;

    AudioPlayerUpdater(AudioPlayerActivity audioplayeractivity) {
        activity = audioplayeractivity;
    }

    public final void run() {
        activity.updatePlayer();
    }

}
