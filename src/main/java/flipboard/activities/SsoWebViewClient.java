package flipboard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import flipboard.app.StringIds;
import flipboard.io.UsageEvent;
import flipboard.io.NetworkStatus.Connectivity;
import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.LoginResult;
import flipboard.model.ConfigService;
import flipboard.service.ActivityDialogs;
import flipboard.util.UrlUtil;

import java.io.IOException;

final class SsoWebViewClient extends WebViewClient {
    final SSOLoginActivity ssoActivity;
    final FlipboardActivity flipboardActivity;
    final ConfigService serviceConfig;

    SsoWebViewClient(SSOLoginActivity ssoLoginActivity, FlipboardActivity flipboardActivity, ConfigService serviceConfig) {
        this.ssoActivity = ssoLoginActivity;
        this.flipboardActivity = flipboardActivity;
        this.serviceConfig = serviceConfig;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Starts true, so both a non-resumed activity and every matched branch report the URL as
        // handled; only the final else clears it.
        boolean handled = true;
        if (this.ssoActivity.resumed) {
            ActivityDialogs.setCancelEvent(this.flipboardActivity, "facebook", "web,", "FlipSSOLogin Cancelled");
            if (url.startsWith("flipboard://yoyo?json=")) {
                try {
                    // substring(22) strips the 22-character yoyo prefix, and the remaining JSON is
                    // URL-decoded before parsing.
                    LoginResult loginResult = new JsonParser(UrlUtil.decode(url.substring(22))).readLoginResult();
                    if (loginResult.success) {
                        this.ssoActivity.handleLoginResult(loginResult.getResult());
                    } else if (loginResult.errorCode == 1103) {
                        JsonMap jsonMap = new JsonMap();
                        jsonMap.put("service", "facebook");
                        jsonMap.put("errorMsg", loginResult);
                        UsageEvent.logEvent("FlipSSOLogin Failed", jsonMap);
                        this.ssoActivity.finish();
                    } else {
                        String message;
                        // The message is chosen in order: the result's own message, then a
                        // dedicated string for error code 1102, then a generic string. The chosen
                        // text is both shown and logged.
                        if (loginResult.errorMessage != null) {
                            message = loginResult.errorMessage.toString();
                        } else if (loginResult.errorCode == 1102) {
                            message = this.ssoActivity.getResources().getString(StringIds.login_error_code_1102);
                        } else {
                            message = this.ssoActivity.getResources().getString(StringIds.login_error_generic);
                        }
                        String title = this.ssoActivity.getString(StringIds.login_error_title);
                        ActivityDialogs.showAlertDialog(this.flipboardActivity, title, message, true);
                        JsonMap eventData = new JsonMap();
                        eventData.put("service", "facebook");
                        eventData.put("errorMsg", message);
                        UsageEvent.logEvent("FlipSSOLogin Failed", eventData);
                    }
                } catch (IOException e) {
                    // A parse failure is only logged, and the URL still counts as handled.
                    SSOLoginActivity.log.error(e);
                }
            } else if (url.startsWith("market:")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                this.ssoActivity.startActivity(intent);
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Page starts are reported to the connectivity tracker only while the activity is resumed.
        if (this.ssoActivity.resumed) {
            Connectivity.instance.trackUrl(url);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // While resumed, the "loading" dialog is dismissed each time a page finishes.
        if (this.ssoActivity.resumed) {
            ActivityDialogs.dismissDialog(this.flipboardActivity, "loading");
        }
    }
}
