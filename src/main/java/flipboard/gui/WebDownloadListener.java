/*
 * Turns a web view's download request into a VIEW intent for the URL and its MIME type, started
 * from the web view's context.
 */
package flipboard.gui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A link in a web view that leads to a download is handed to another app.
 */
final class WebDownloadListener implements DownloadListener {
    final FLWebView webView;

    WebDownloadListener(FLWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        // Starting an activity from a context that is not an activity requires a new task, and the
        // web view's context is not checked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FLWebView.log.warn("no app to download %s (%s)", url, mimetype);
        }
    }
}
