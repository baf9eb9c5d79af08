/*
 * Web chrome client that serves each new-window request with a fresh FLWebView using a
 * BaseWebViewClient, and dismisses any custom view right after it is shown.
 */
package flipboard.gui;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import flipboard.util.BaseWebViewClient;

public class FLWebChromeClient extends WebChromeClient {
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
        FLWebView newWebView = new FLWebView(view.getContext());
        newWebView.setWebViewClient(new BaseWebViewClient(view.getContext()));
        transport.setWebView(newWebView);
        // Sending the message hands the new view to the requesting page; returning true tells
        // WebView that a window was created.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        callback.onCustomViewHidden();
    }
}
