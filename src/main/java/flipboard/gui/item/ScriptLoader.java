/*
 * Runs the held script in the detail view's webView as a javascript: URL, then loads the target
 * URL and records it as the view's current url, in that order.
 */
package flipboard.gui.item;

import flipboard.util.AppLog;

final class ScriptLoader implements Runnable {
    final FlipmagDetailView detailView;
    final StringBuilder script;
    final String url;

    ScriptLoader(FlipmagDetailView parent, StringBuilder str, String urlString) {
        super();
        detailView = parent;
        script = str;
        url = urlString;
    }

    @Override
    public final void run() {
        AppLog logger = FlipmagDetailView.logger;
        detailView.webView.loadUrl("javascript:" + script.toString());
        logger = FlipmagDetailView.logger;
        detailView.webView.loadUrl(url);
        detailView.url = url;
    }
}
