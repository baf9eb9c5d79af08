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
import flipboard.util.AppLog;
import flipboard.util.UrlUtil;

import java.io.IOException;

/**
 * Web client for the single sign-on page; it intercepts callback URLs that carry the login result.
 */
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
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        boolean z = true;
        if (this.ssoActivity.resumed) {
            AppLog log = SSOLoginActivity.log;
            (new Object[1])[0] = str;
            ActivityDialogs.setCancelEvent(this.flipboardActivity, "facebook", "web,", "FlipSSOLogin Cancelled");
            if (str.startsWith("flipboard://yoyo?json=")) {
                try {
                    LoginResult loginResult = new JsonParser(UrlUtil.decode(str.substring(22))).readLoginResult();
                    if (loginResult.success) {
                        this.ssoActivity.handleLoginResult(loginResult.getResult());
                    } else if (loginResult.errorCode == 1103) {
                        AppLog failureLog = SSOLoginActivity.log;
                        Object[] args = {this.serviceConfig.id, loginResult};
                        JsonMap jsonMap = new JsonMap();
                        jsonMap.put("service", "facebook");
                        jsonMap.put("errorMsg", loginResult);
                        UsageEvent.logEvent("FlipSSOLogin Failed", jsonMap);
                        this.ssoActivity.finish();
                    } else {
                        String message;
                        // Prefers the server message, then the specific text for 1102, then a
                        // generic text.
                        if (loginResult.errorMessage != null) {
                            message = loginResult.errorMessage.toString();
                        } else if (loginResult.errorCode == 1102) {
                            message = this.ssoActivity.getResources().getString(StringIds.login_error_code_1102);
                        } else {
                            message = this.ssoActivity.getResources().getString(StringIds.login_error_generic);
                        }
                        String title = this.ssoActivity.getString(StringIds.login_error_title);
                        ActivityDialogs.showAlertDialog(this.flipboardActivity, title, message, true);
                        JsonMap jsonMap2 = new JsonMap();
                        jsonMap2.put("service", "facebook");
                        jsonMap2.put("errorMsg", message);
                        UsageEvent.logEvent("FlipSSOLogin Failed", jsonMap2);
                    }
                } catch (IOException e) {
                    SSOLoginActivity.log.error(e);
                }
            } else if (str.startsWith("market:")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                this.ssoActivity.startActivity(intent);
            } else {
                z = false;
            }
        }
        return z;
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        AppLog log = SSOLoginActivity.log;
        (new Object[1])[0] = str;
        // URL tracking and the dialog dismissal below happen only while the activity is resumed.
        if (this.ssoActivity.resumed) {
            Connectivity.instance.trackUrl(str);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        AppLog log = SSOLoginActivity.log;
        (new Object[1])[0] = str;
        if (this.ssoActivity.resumed) {
            ActivityDialogs.dismissDialog(this.flipboardActivity, "loading");
        }
    }
}
