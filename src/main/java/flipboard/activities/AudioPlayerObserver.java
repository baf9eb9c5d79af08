/*
 * Forwards audio player events to the player screen on the main thread. Data that is an
 * AudioState2 goes into a PlayAudioRunnable that carries that state; any other data, null
 * included, goes into an AudioPlayerUpdater.
 */
package flipboard.activities;

import flipboard.service.audio.AudioEvent;
import flipboard.service.audio.AudioPlayer;
import flipboard.service.audio.AudioState2;
import flipboard.util.Observer;

final class AudioPlayerObserver implements Observer<AudioPlayer, AudioEvent, Object> {
    final AudioPlayerActivity activity;

    AudioPlayerObserver(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChange(AudioPlayer audioPlayer, AudioEvent event, Object data) {
        if (data instanceof AudioState2) {
            activity.flipboardManager.runOnMainThread(new PlayAudioRunnable(activity, (AudioState2) data));
        } else {
            activity.flipboardManager.runOnMainThread(new AudioPlayerUpdater(activity));
        }
    }
}
