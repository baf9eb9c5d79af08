/*
 * Holds the logger named webview-console for one detail view; the logger is looked up once, at
 * construction.
 */
package flipboard.gui.item;

import flipboard.util.AppLog;

final class WebViewConsoleHolder {
    AppLog console;
    final FlipmagDetailViewTablet detailView;

    WebViewConsoleHolder(FlipmagDetailViewTablet detailView) {
        this.detailView = detailView;
        console = AppLog.getLogger("webview-console");
    }
}
