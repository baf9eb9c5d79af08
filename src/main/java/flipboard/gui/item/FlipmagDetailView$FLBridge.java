package flipboard.gui.item;

import android.util.FloatMath;
import android.webkit.JavascriptInterface;

class FlipmagDetailView$FLBridge {
    final FlipmagDetailView view;

    FlipmagDetailView$FLBridge(FlipmagDetailView view) {
        this.view = view;
    }

    @JavascriptInterface
    public void log(String msg) {
        // messages from the page are ignored
    }

    @JavascriptInterface
    public void setContentHeight(String contentHeightStr) {
        // Converts CSS pixels from the page to device pixels. For example, 1000 * 2.62 = 2620. A
        // value that is not an integer makes parseInt throw NumberFormatException.
        int contentHeight = (int) FloatMath.ceil((float) (Integer.parseInt(contentHeightStr) * this.view.pixelDeviceRatio));
        this.view.setContentHeight(contentHeight);
    }

    @JavascriptInterface
    public void setContentWidth(String contentWidthStr) {
        int contentWidth = (int) Math.ceil((float) (Integer.parseInt(contentWidthStr) * this.view.pixelDeviceRatio));
        this.view.setContentWidth(contentWidth);
        // Relayout happens only on tablets, and only once the page has loaded.
        if (this.view.isTablet && this.view.pageLoaded) {
            this.view.refreshLayout();
        }
    }

    @JavascriptInterface
    public void dumpHTML(String html) {
        // the dumped markup is ignored
    }

    @JavascriptInterface
    public void parseHTML(String html) {
        this.parseHTMLForLinks(html);
    }

    @JavascriptInterface
    public void parseHTMLForLinks(String html) {
        int linkStart;
        int start = 0;
        String baseStr = "<a href=\"";
        int endOfBaseStr = baseStr.length();
        while ((linkStart = html.indexOf(baseStr, start)) >= 0) {
            start = html.indexOf("\"", linkStart += endOfBaseStr);
            String link = html.substring(linkStart, start);
            FlipmagDetailView.addPendingLink(this.view, link);
        }
        FlipmagDetailView.lookupPendingLinks(this.view);
    }
}
