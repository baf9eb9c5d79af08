package flipboard.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

/**
 * Playback controls for the h264 route. The controller takes the key events while it shows, so
 * back is passed on to close the video screen.
 */
final class VideoMediaController extends MediaController {
    final VideoActivity activity;

    VideoMediaController(Context context, VideoActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up of back are consumed here, and only the up closes the screen, so one
        // press acts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                activity.onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
