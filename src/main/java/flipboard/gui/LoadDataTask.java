/*
 * Holds the five arguments of one loadDataWithBaseURL call and passes them unchanged to the web
 * view when run, so that the load can be posted and carried out later.
 */
package flipboard.gui;

final class LoadDataTask implements Runnable {
    final FLWebView webView;
    final String baseUrl;
    final String data;
    final String mimeType;
    final String encoding;
    final String historyUrl;

    LoadDataTask(FLWebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        this.webView = webView;
        this.baseUrl = baseUrl;
        this.data = data;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.historyUrl = historyUrl;
    }

    @Override
    public final void run() {
        this.webView.loadDataWithBaseURL(this.baseUrl, this.data, this.mimeType, this.encoding, this.historyUrl);
    }
}
