package flipboard.activities;

/**
 * Posted when the video screen pauses: the embed web view keeps playing sound in the background
 * unless it is paused too.
 */
final class VideoPauseTask implements Runnable {
    final VideoActivity activity;

    VideoPauseTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // webView may be null when this runs.
        if (activity.webView != null) {
            activity.webView.onPause();
        }
    }
}
