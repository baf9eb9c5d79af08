/*
 * Keeps links inside the hint WebView: mailto: links go to the base client's handling, and every
 * other URL is loaded into the same view.
 */
package flipboard.activities;

import android.content.Context;
import android.webkit.WebView;

import flipboard.util.BaseWebViewClient;

final class HintWebViewClient extends BaseWebViewClient {
    final LightBoxHintActivity activity;

    HintWebViewClient(LightBoxHintActivity lightboxhintactivity, Context context) {
        super(context);
        activity = lightboxhintactivity;
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        if (s.startsWith("mailto:")) {
            return super.shouldOverrideUrlLoading(webview, s);
        } else {
            webview.loadUrl(s);
            // Returning true tells the WebView the URL was handled here, so it does not load it a
            // second time.
            return true;
        }
    }

}
