/*
 * Click handler for the audio player's forward button. It keeps the controls on screen, skips
 * ahead through the player controls and logs the action under the usage key "forward".
 */
package flipboard.activities;

import android.view.View;
import android.view.View.OnClickListener;

import flipboard.service.audio.AudioPlayer;

final class ForwardClickListener implements OnClickListener {
    final AudioPlayerActivity activity;

    ForwardClickListener(AudioPlayerActivity audioPlayerActivity) {
        activity = audioPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.keepControlsVisible();
        activity.playerControls.skipForward();
        AudioPlayer.logUsage("forward");
    }
}
