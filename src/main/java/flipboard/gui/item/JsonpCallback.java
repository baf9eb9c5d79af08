/*
 * One-shot observer on the ad manager that answers a request from the web page. On any
 * notification it unsubscribes itself. It then acts only when a result arrives whose name,
 * prefixed with the context, equals the awaited method. The result is either routed as a URL
 * through the client's navigation handling or passed as the argument of a named JavaScript
 * callback.
 */
package flipboard.gui.item;

import android.webkit.WebView;

import flipboard.service.AdMethod;
import flipboard.util.AppLog;
import flipboard.util.Observer;
import flipboard.util.StringUtil;

import java.net.URLDecoder;

final class JsonpCallback implements Observer {
    final FlipmagWebClient client;
    final String context;
    final String method;
    final String callbackName;
    final WebView webView;

    JsonpCallback(FlipmagWebClient client, String context, String method, String callbackName, WebView webView) {
        this.client = client;
        this.context = context;
        this.method = method;
        this.callbackName = callbackName;
        this.webView = webView;
    }

    @Override
    public void onChange(Object o, Object event, Object data) {
        AdMethod type = (AdMethod)event;
        String[] parts = (String[])data;

        // Removal happens before any check, so an unrelated event also ends this callback's wait.
        client.detailView.adManager.removeObserver(this);

        if (type == AdMethod.METHOD_RESULT_RECEIVED) {
            // parts[0] is the method name and parts[1] the URL-encoded payload. For example,
            // context "ads" with parts[0] "load" matches method "ads.load".
            if ((context + "." + parts[0]).equals(method)) {
                // A callback name of the form dispatch-url?url=<encoded url> is decoded and sent
                // through shouldOverrideUrlLoading instead of being called as a function.
                if (callbackName.startsWith("dispatch-url?url=")) {
                    try {
                        client.shouldOverrideUrlLoading(
                                webView,
                                URLDecoder.decode(callbackName.substring("dispatch-url?url=".length()), "UTF-8")
                        );
                    } catch (Exception e) {
                        AppLog.MAIN.error(e);
                    }
                } else {

                    try {
                        // A null payload becomes the JavaScript literal null. Otherwise the
                        // decoded text is inserted unquoted, so it must already be a valid
                        // JavaScript expression.
                        String js = StringUtil.format("javascript:%s(%s);",
                                callbackName,
                                parts[1] != null ? URLDecoder.decode(parts[1], "UTF-8") : "null"
                        );
                        client.detailView.webView.loadUrl(js);
                    } catch (Exception e) {
                        AppLog.MAIN.error(e);
                    }
                }
            }
        }
    }
}
