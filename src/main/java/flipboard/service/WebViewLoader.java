/*
 * Main-thread step that creates the ad manager's web view, attaches its URL client and console
 * bridge, and resets the callback queue. It then runs the prelude script and loads the ad page
 * script inside a minimal HTML page. The page's base URL comes from the ad manager script
 * location. That location is either an override from preferences or the normalized URL from the
 * service config.
 */
package flipboard.service;

import android.content.SharedPreferences;
import android.webkit.WebViewClient;

import flipboard.gui.FLWebView;
import flipboard.util.UrlUtil;
import flipboard.util.AppLog;

import java.util.LinkedList;

final class WebViewLoader implements Runnable {

    final LocalStorageScriptLoader loader;
    final StringBuilder scriptBuilder;
    final SharedPreferences preferences;
    final String pageScript;

    WebViewLoader(LocalStorageScriptLoader localStorageScriptLoader, StringBuilder stringBuilder, SharedPreferences sharedPreferences, String pageScript) {
        this.loader = localStorageScriptLoader;
        this.scriptBuilder = stringBuilder;
        this.preferences = sharedPreferences;
        this.pageScript = pageScript;
    }

    @Override
    public final void run() {
        AppLog appLog = AdManager.log;
        this.loader.manager.webView = new FLWebView(this.loader.manager.context, false, true);
        // An existing client or bridge on the manager is reused; otherwise a new one is created
        // for this web view but not stored back on the manager.
        WebViewClient webViewClient = this.loader.manager.webViewClient != null ? this.loader.manager.webViewClient : new AdWebViewClient(this.loader.manager, this.loader.manager.context);
        this.loader.manager.webView.setWebViewClient(webViewClient);
        Object consoleBridge = this.loader.manager.consoleBridge != null ? this.loader.manager.consoleBridge : new ConsoleBridge(this.loader.manager);
        this.loader.manager.webView.addJavascriptInterface(consoleBridge, "console");
        // A fresh queue discards any observers still waiting from an earlier web view, so replies
        // from this page are paired only with requests made after this point.
        this.loader.manager.pendingCallbacks = new LinkedList();
        this.loader.manager.webView.loadUrl(this.scriptBuilder.toString());
        String c;
        if (this.preferences.getBoolean("use_local_admanager", false)) {
            c = this.preferences.getString("admanager_location", "http://cdn.admanager-host.example/mag-beta/mag/adManager.js");
        } else {
            this.loader.manager.app.getNetworkState();
            c = UrlUtil.normalizeUrl(this.loader.manager.app.getServiceConfig().adManagerUrl);
        }
        // scheme and host of the script location, used as the page's base URL
        String substring = c.substring(0, c.indexOf("/", c.indexOf("//") + 2));
        appLog = AdManager.log;
        // The page script is placed inside the script tag without any escaping.
        String stringBuilder = new StringBuilder("<html><head><script type=\"text/javascript\">").append(this.pageScript).append("</script></head></html>").toString();
        this.loader.manager.webView.loadDataSafely(substring, stringBuilder, "text/html", "utf-8", null, true);
    }
}
