package flipboard.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Takes the loading dialog (id 10) away once the embed page has loaded.
 */
final class VideoWebViewClient extends WebViewClient {
    final VideoActivity activity;

    VideoWebViewClient(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // VideoWebChromeClient also removes dialog 10 at full progress; a finishing activity is
        // left alone.
        if (!activity.isFinishing()) {
            activity.removeDialog(10);
        }
    }
}
