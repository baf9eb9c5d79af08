package flipboard.activities;

import android.os.Bundle;
import android.webkit.WebView;

import flipboard.gui.FLWebView;

/**
 * Shows a hint page in a web view; the page comes from the intent's data or its "url" extra, and
 * links in it open in the same view.
 */
public class LightBoxHintActivity extends FlipboardActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // The intent's data wins over the "url" extra.
        String url = getIntent().getDataString();
        if (url == null) {
            url = getIntent().getStringExtra("url");
        }
        if (url == null) {
            // Nothing to show without a page, so the screen closes.
            finish();
            return;
        }
        webView = new FLWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HintWebViewClient(this, this));
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // webView stays null when onCreate returned early; back then behaves normally.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
