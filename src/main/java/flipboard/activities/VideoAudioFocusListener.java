/*
 * Reacts to audio focus changes for the video screen's player: any kind of focus loss pauses a
 * playing video, and regaining focus restarts it only when the pause came from a temporary loss.
 */
package flipboard.activities;

import android.media.AudioManager;

/**
 * Pauses the h264 video when another app takes the audio focus, and resumes it when the focus
 * comes back after a short loss.
 */
final class VideoAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoActivity activity;
    private boolean pausedByFocusLoss;

    VideoAudioFocusListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        ResizableVideoView videoView = activity.videoView;
        // The view may not exist yet or any more; the focus change is then ignored.
        if (videoView == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    // A permanent loss sets the flag false, so a later gain leaves the video
                    // paused; a transient or duckable loss sets it true, so a gain restarts
                    // playback.
                    pausedByFocusLoss = focusChange != AudioManager.AUDIOFOCUS_LOSS;
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedByFocusLoss) {
                    pausedByFocusLoss = false;
                    videoView.start();
                }
                break;
            default:
                break;
        }
    }
}
