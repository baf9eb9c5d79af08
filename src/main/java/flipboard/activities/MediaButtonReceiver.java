package flipboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import flipboard.service.audio.AudioPlayer;

/**
 * Receives the media buttons (headset, lock screen) while the app holds them, and plays or pauses
 * the section audio.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Each press sends a down and an up event; only the down event acts.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // With no player instance this counts as not playing, so the toggle key sends
                // "play".
                boolean playing = AudioPlayer.instance != null && AudioPlayer.instance.isPlaying();
                AudioPlayer.sendCommand(playing ? "pause" : "play");
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                AudioPlayer.sendCommand("play");
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                AudioPlayer.sendCommand("pause");
                break;
            default:
                // Other keys return before the abort, so other receivers still get them.
                return;
        }
        // Only a handled key stops the ordered broadcast, so lower-priority receivers do not act
        // on the same press. abortBroadcast is meant for ordered broadcasts only.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
