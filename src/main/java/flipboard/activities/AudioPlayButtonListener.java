/*
 * Toggles in-app audio playback when the play button is clicked. While the buffering view is
 * visible it only records a buffering usage event. Otherwise it records a pause or play event,
 * flips the play button's checked state and sends the matching "pause" or "play" command to
 * AudioPlayer.
 */
package flipboard.activities;

import android.view.View;

import flipboard.service.audio.AudioPlayer;

/**
 * Listener for starting and stopping in-app playback. Reports usage events.
 */
final class AudioPlayButtonListener implements View.OnClickListener {
    final AudioPlayerActivity activity;

    AudioPlayButtonListener(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The buffering check comes first, so a click during buffering leaves both the button and
        // the player unchanged.
        if (this.activity.bufferingView.getVisibility() == View.VISIBLE) {
            this.activity.playbackUsage.trackBuffering("inAppBufferButton");
        } else if (this.activity.playButton.isChecked()) {
            this.activity.playbackUsage.trackPause("inAppPauseButton");
            this.activity.playButton.setChecked(false);
            AudioPlayer.sendCommand("pause");
        } else if (!this.activity.playButton.isChecked()) {
            this.activity.playbackUsage.trackPlay("inAppPlayButton");
            this.activity.playButton.setChecked(true);
            AudioPlayer.sendCommand("play");
        }
    }
}
