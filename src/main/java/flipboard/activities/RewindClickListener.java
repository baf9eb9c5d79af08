/*
 * Click handler for the audio player's rewind button. It keeps the controls on screen, skips back
 * through the player controls and logs the action under the usage key "backward".
 */
package flipboard.activities;

import android.view.View;
import android.view.View.OnClickListener;

import flipboard.service.audio.AudioPlayer;

final class RewindClickListener implements OnClickListener {
    final AudioPlayerActivity activity;

    RewindClickListener(AudioPlayerActivity audioPlayerActivity) {
        activity = audioPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.keepControlsVisible();
        activity.playerControls.skipBackward();
        AudioPlayer.logUsage("backward");
    }
}
