/*
 * Waits for one ad-method result and hands it back to the web page. The listener removes itself
 * from the ads manager on its first notification of any kind. When the context name plus the
 * reported method name equals the expected full name, the callback either sends a decoded URL to
 * the client's shouldOverrideUrlLoading or calls a JavaScript function with the decoded result.
 */
package flipboard.gui.item;

import android.webkit.WebView;

import flipboard.service.AdMethod;
import flipboard.util.AppLog;
import flipboard.util.Observer;
import flipboard.util.StringUtil;

import java.net.URLDecoder;

final class JsCallbackListener implements Observer {
    final FlipmagWebViewClient owner;
    final String fullMethodName;
    final String contextName;
    final String callbackScript;
    final WebView webView;

    JsCallbackListener(FlipmagWebViewClient webViewClient, String contextName, String fullMethodName, String callback, WebView view) {
        owner = webViewClient;
        this.contextName = contextName;
        this.fullMethodName = fullMethodName;
        this.callbackScript = callback;
        webView = view;
    }

    @Override
    public void onChange(Object sender, Object eventType, Object result) {
        AdMethod state = (AdMethod)eventType;
        String[] results = (String[])result;
        // Removal comes before any check, so a non-result event or a mismatched name also ends the
        // listening.
        owner.detailView.adsManager.removeObserver(this);
        if (state == AdMethod.METHOD_RESULT_RECEIVED) {
            AppLog.MAIN.debug("callback appContext=%s fullMethodName=%s", contextName + "." + results[0], fullMethodName);
            // For example, context "ads" and results[0] "load" match fullMethodName "ads.load";
            // results[1] holds the URL-encoded argument.
            if ((contextName + "." + results[0]).equals(fullMethodName)) {
                if (callbackScript.startsWith("dispatch-url?url=")) {
                    try {
                        // 17 is the length of "dispatch-url?url=", so the substring is the encoded
                        // target URL.
                        String url = URLDecoder.decode(callbackScript.substring(17), "UTF-8");
                        owner.shouldOverrideUrlLoading(webView, url);
                    } catch (Exception e) {
                        // A decode or dispatch failure is only logged.
                        AppLog.MAIN.error(e);
                    }
                } else {
                    try {
                        // The decoded result is pasted in as the argument; callback "cb" with
                        // result "%7B%7D" gives "javascript:cb({});".
                        String script = StringUtil.format("javascript:%s(%s);", callbackScript, URLDecoder.decode(results[1], "UTF-8"));
                        AppLog.MAIN.debug("flipmag setting result feedItemId=%s json=%s callback=%s", owner.detailView.feedItem.id, owner.detailView.feedItem.toJson(), script);
                        // The script goes to the detail view's web view, not to the webView field
                        // that the dispatch branch uses.
                        owner.detailView.webView.loadUrl(script);
                    } catch (Exception e) {
                        AppLog.MAIN.error(e);
                    }
                }
            }
        }
    }
}
