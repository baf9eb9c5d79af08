package flipboard.util;

import flipboard.activities.FlipboardActivity;

/**
 * Opens a service's share page in the app, for services whose likes go through a web page.
 */
final class ShareUrlTask
implements Runnable {
    final FlipboardActivity activity;
    final String url;

    ShareUrlTask(FlipboardActivity activity, String shareUrl) {
        this.activity = activity;
        this.url = shareUrl;
    }

    @Override
    public void run() {
        if (this.activity.isResumed()) {
            AndroidUtil.openInAppBrowser(this.activity, this.url);
        }
    }
}
