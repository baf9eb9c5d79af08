/*
 * Callback given the web view and its new scroll x and y.
 */
package flipboard.gui;

public interface WebScrollListener {
    void onScrollChanged(FLWebView webView, float x, float y);
}
