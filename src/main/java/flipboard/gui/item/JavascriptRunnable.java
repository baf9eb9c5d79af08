/*
 * Runs a prepared script in the detail view's web view, then loads the given URL and records it as
 * the current one.
 */
package flipboard.gui.item;

final class JavascriptRunnable implements Runnable  {
    final FlipmagDetailViewTablet detailView;
    final StringBuilder script;
    final String url;

    JavascriptRunnable(FlipmagDetailViewTablet detailView, StringBuilder script, String url) {
        this.detailView = detailView;
        this.script = script;
        this.url = url;
    }

    @Override
    public void run() {
        // The script runs in the page still loaded, before navigation; the StringBuilder is read
        // when this runs, not when constructed.
        detailView.webView.loadUrl("javascript:" + script.toString());
        detailView.webView.loadUrl(url);
        detailView.currentUrl = url;
    }
}
