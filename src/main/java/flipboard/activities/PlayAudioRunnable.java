/*
 * Runnable wrapper that calls AudioPlayerActivity.updateState with a fixed activity and audio
 * state.
 */
package flipboard.activities;

import flipboard.service.audio.AudioState2;

final class PlayAudioRunnable implements Runnable {
	final AudioPlayerActivity activity;
	final AudioState2 audioItem;

	PlayAudioRunnable(AudioPlayerActivity activity, AudioState2 audioItem) {
        this.activity = activity;
        this.audioItem = audioItem;
    }

	@Override
	public final void run() {
        AudioPlayerActivity.updateState(activity, audioItem);
    }
}
