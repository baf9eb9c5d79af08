package flipboard.activities;

import android.os.Bundle;
import android.webkit.WebView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.model.LoginResult;
import flipboard.service.ActivityDialogs;
import flipboard.service.SectionStore;
import flipboard.util.AppLog;

/**
 * Signs in to an account with Facebook on the web, for devices without the Facebook app
 * (FacebookAuthenticateFragment starts it for a result). The sign-in page ends on a
 * flipboard://yoyo?json= link with the login result, which SsoWebViewClient hands to
 * handleLoginResult. On success the home screen opens and this screen returns result 57.
 */
public class SSOLoginActivity extends FlipboardActivity {
    public static final AppLog log = AppLog.getLogger("ssologin");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the screen; no page is loaded then.
        if (isFinishing()) {
            return;
        }
        setContentView(LayoutRes.sso_login);
        WebView webView = (WebView) findViewById(IdRes.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SsoWebViewClient(this, this, flipboardManager.getOrCreateService("facebook")));

        SectionStore user = flipboardManager.getUserSession();
        // The URL is built for the current session, so the login result ties to this user.
        String url = flipboardManager.buildLoginServicesUrl(user, "facebook");
        log.info("loading sign-in page: %s", url);
        ActivityDialogs.showLoadingDialog(this, "facebook", "web", "FlipSSOLogin Cancelled");
        // Loaded last, after the client and the loading dialog are in place.
        webView.loadUrl(url);
    }

    /**
     * Signs in with the accounts of a successful login; SsoLoginCallback then opens the home
     * screen.
     */
    final void handleLoginResult(LoginResult result) {
        flipboardManager.loginWithToken(result, new SsoLoginCallback(this));
    }

    @Override
    String getPageId() {
        return "sso_login";
    }
}
