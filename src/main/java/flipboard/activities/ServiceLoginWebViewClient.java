package flipboard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import flipboard.app.StringIds;
import flipboard.io.NetworkStatus.Connectivity;
import flipboard.io.UsageEvent;
import flipboard.json.JsonParser;
import flipboard.model.LoginResult;
import flipboard.service.Account;
import flipboard.service.ActivityDialogs;
import flipboard.service.SectionStore;
import flipboard.util.AndroidUtil;
import flipboard.util.UrlUtil;

import java.io.IOException;

final class ServiceLoginWebViewClient extends WebViewClient {
    final ServiceLoginActivity activity;
    final FlipboardActivity flipboardActivity;
    final Account account;
    final long startTime;
    final SectionStore redirectHandler;

    ServiceLoginWebViewClient(ServiceLoginActivity serviceLoginActivity, FlipboardActivity flipboardActivity, Account account, long startTime, SectionStore sectionStore) {
        this.activity = serviceLoginActivity;
        this.flipboardActivity = flipboardActivity;
        this.account = account;
        this.startTime = startTime;
        this.redirectHandler = sectionStore;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true stops the WebView from loading the URL itself, and false lets it load
        // normally.
        boolean handled = false;
        if (this.activity.resumed) {
            // While resumed, the cancel event is registered again on every navigation, tagged with
            // the service id and "web".
            ActivityDialogs.setCancelEvent(this.flipboardActivity, this.activity.serviceId, "web", "Login Cancelled");
            if (url.startsWith("flipboard://yoyo?json=")) {
                try {
                    // The yoyo prefix is 12 plus 10, or 22, characters, so substring(22) leaves
                    // only the URL-encoded JSON, which is decoded before parsing.
                    LoginResult loginResult = new JsonParser(UrlUtil.decode(url.substring(22))).readLoginResult();
                    if (loginResult.success) {
                        Bundle bundle = new Bundle();
                        // Subscription-flow logins for two specific service ids add an
                        // "additionalAction" to the usage event. It is "upgrade" when an account
                        // was passed in, which also records its prior subscription level, and
                        // "purchase" otherwise.
                        if (this.activity.subscriptionFlow && this.activity.serviceId != null && (this.activity.serviceId.equals("nytimes") || this.activity.serviceId.equals("ft"))) {
                            if (this.account != null) {
                                bundle.putString("originalSubscriptionLevel", this.account.getSubscriptionLevel());
                                bundle.putString("additionalAction", "upgrade");
                            } else {
                                bundle.putString("additionalAction", "purchase");
                            }
                        }
                        // The result is handled first. The usage event follows, with its duration
                        // measured from startTime and tagged "web".
                        this.activity.handleLoginResult(loginResult.getResult());
                        bundle.putString("from", this.activity.navFrom);
                        UsageEvent.submit("login", null, System.currentTimeMillis() - this.startTime, this.activity.serviceId, null, "web", bundle);
                    } else if (loginResult.errorCode == 1103) {
                        this.activity.finish();
                    } else {
                        String message;
                        // Any other failure shows an alert with the message from the result, or a
                        // generic message when none is given.
                        if (loginResult.errorMessage != null) {
                            message = loginResult.errorMessage;
                        } else {
                            message = this.activity.getResources().getString(StringIds.login_error_generic);
                        }
                        String title = this.activity.getString(StringIds.login_error_title);
                        ActivityDialogs.showAlertDialog(this.flipboardActivity, title, message, true);
                    }
                } catch (IOException e) {
                    // A parse failure is only logged. The URL still counts as handled, so the
                    // WebView does not navigate to it.
                    ServiceLoginActivity.log.error(e);
                }
                handled = true;
            } else if (url.startsWith("flipboard://openUrl?url=")) {
                // The target comes from the "url" query parameter and is opened as a browsable
                // VIEW intent. Component and selector are cleared, so normal intent resolution
                // picks the handler.
                String queryParameter = Uri.parse(url).getQueryParameter("url");
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(queryParameter));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                this.activity.startActivity(intent);
                handled = true;
            } else if ("nytimes".equals(this.activity.serviceId) && !this.activity.interceptOnPageStart) {
                if (this.activity.interceptUrl(url, this.redirectHandler)) {
                    handled = true;
                }
            } else if (url.startsWith("market:")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                this.activity.startActivity(intent);
                handled = true;
            } else if (url.startsWith("mailto:")) {
                Intent mailIntent = new Intent("android.intent.action.SENDTO");
                mailIntent.setType("text/html");
                mailIntent.setData(Uri.parse(url));
                // A mail link counts as handled only if some app can receive the SENDTO intent.
                // Otherwise it stays unhandled and the WebView loads it.
                if (AndroidUtil.canResolveIntent(this.activity, mailIntent)) {
                    this.activity.finish();
                    this.activity.startActivity(mailIntent);
                    handled = true;
                }
            }
        } else {
            // While not resumed, every URL is reported as handled, so the WebView loads nothing.
            handled = true;
        }
        return handled;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Page starts are reported to the connectivity tracker only while the activity is resumed.
        if (this.activity.resumed) {
            Connectivity.instance.trackUrl(url);
        }
        // Page-start interception runs whether or not the activity is resumed, and its return
        // value is ignored.
        if ("nytimes".equals(this.activity.serviceId) && this.activity.interceptOnPageStart) {
            this.activity.interceptUrl(url, this.redirectHandler);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (this.activity.resumed) {
            // While resumed, the "loading" dialog is dismissed each time a page finishes.
            ActivityDialogs.dismissDialog(this.flipboardActivity, "loading");
        }
    }
}
