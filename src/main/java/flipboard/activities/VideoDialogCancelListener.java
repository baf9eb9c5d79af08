package flipboard.activities;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog gives up on the video and closes the screen.
 */
final class VideoDialogCancelListener implements DialogInterface.OnCancelListener {
    final VideoActivity activity;

    VideoDialogCancelListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling abandons the video, so the whole screen closes, not only the dialog.
        activity.finish();
    }
}
