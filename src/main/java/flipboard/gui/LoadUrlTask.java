/*
 * Runnable that loads its stored URL into the given web view when run.
 */
package flipboard.gui;

final class LoadUrlTask implements Runnable {
    final FLWebView webView;
    final String url;

    LoadUrlTask(FLWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        this.webView.loadUrl(this.url);
    }
}
