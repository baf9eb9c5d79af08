package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Lets an embedded player go full screen: its custom view is shown in the video container over
 * the web view, and taken away again when the player leaves full screen.
 */
final class VideoWebChromeClient extends WebChromeClient {
    final VideoActivity activity;
    private View customView;
    private CustomViewCallback customViewCallback;

    VideoWebChromeClient(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // A second custom view while one is showing is refused at once by reporting it hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        activity.videoContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void onHideCustomView() {
        if (customView != null) {
            activity.videoContainer.removeView(customView);
            customView = null;
            // The view leaves the container before the player is told, and the callback is cleared
            // so it fires only once.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        // This and VideoWebViewClient both remove dialog 10, whichever comes first; a finishing
        // activity is left alone.
        if (newProgress == 100 && !activity.isFinishing()) {
            activity.removeDialog(10);
        }
    }
}
