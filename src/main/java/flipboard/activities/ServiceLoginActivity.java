package flipboard.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ProgressDialogBuilder;
import flipboard.model.LoginResult;
import flipboard.service.Account;
import flipboard.service.ActivityDialogs;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.util.AppLog;

/**
 * Signs in to a content service (or subscribes to it) on the service's sign-in page, served
 * through the app's server in a web view. The page ends on a flipboard://yoyo?json= link that
 * carries the login result; ServiceLoginWebViewClient catches it and hands it to
 * handleLoginResult, which adds the service's account and section.
 * <p>
 * Extras: "service" (the service id, required), "subscribe" (show the subscription flow),
 * "viewSectionAfterSuccess" (open the service's section afterwards, default true) and
 * "extra_content_discovery_from_source" (where the sign-in was started from).
 */
public class ServiceLoginActivity extends FlipboardActivity {
    public static final AppLog log = AppLog.getLogger("servicelogin");

    String serviceId;
    /**
     * Where the sign-in was started from, reported with the login usage event.
     */
    String navFrom;
    boolean subscriptionFlow;
    /**
     * When set, nytimes pages are checked as they start loading instead of when a link is
     * followed, so the page itself keeps loading.
     */
    boolean interceptOnPageStart;
    boolean openSectionAfterLogin;
    /**
     * The section of the signed-in service, once the account was added.
     */
    Section section;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        // No extras means no service id, so the screen finishes; later uses of extras are never
        // null.
        serviceId = extras != null ? extras.getString("service") : null;
        if (serviceId == null) {
            log.warn("no service to sign in to");
            finish();
            return;
        }
        subscriptionFlow = extras.getBoolean("subscribe", false);
        // Defaults to true: without the extra the section opens after signing in.
        openSectionAfterLogin = extras.getBoolean("viewSectionAfterSuccess", true);
        // The purchase pages of the subscription flow must go on loading while they are watched.
        interceptOnPageStart = subscriptionFlow;
        // The source extra may be a Bundle carrying "source" or any other object, taken by its
        // string; absent leaves navFrom null.
        Object from = extras.get("extra_content_discovery_from_source");
        if (from instanceof Bundle) {
            navFrom = ((Bundle) from).getString("source");
        } else if (from != null) {
            navFrom = from.toString();
        }
        // Given to the web view client, so the login time is counted from here.
        startTime = System.currentTimeMillis();

        setContentView(LayoutRes.service_login);
        WebView webView = (WebView) findViewById(IdRes.web_view);
        webView.getSettings().setJavaScriptEnabled(true);

        SectionStore user = flipboardManager.getUserSession();
        Account account = user.getAccount(serviceId);
        webView.setWebViewClient(new ServiceLoginWebViewClient(this, this, account, startTime, user));

        // The subscription flow loads the subscribe page; otherwise the sign-in page.
        String url = subscriptionFlow
                ? flipboardManager.buildSubscribeServicesUrl(user, serviceId)
                : flipboardManager.buildLoginServicesUrl(user, serviceId);
        log.info("loading sign-in page for %s: %s", serviceId, url);
        // "Login Cancelled" differs from the SSO screen's label, so cancels from each screen stay
        // apart.
        ActivityDialogs.showLoadingDialog(this, serviceId, "web", "Login Cancelled");
        webView.loadUrl(url);
    }

    /**
     * Adds the account of a successful sign-in. ServiceLoginSuccessCallback then opens the
     * service's section if asked to, and closes this screen.
     */
    final void handleLoginResult(LoginResult result) {
        // The result is set before the account is added, so the caller gets OK when the callback
        // closes the screen.
        setResult(Activity.RESULT_OK);
        flipboardManager.addSectionForAccount(serviceId, result, new ServiceLoginSuccessCallback(this));
    }

    /**
     * Catches the submission of a service's own sign-in form (a link that carries the user name
     * and password): the credentials are sent to the app's server instead, which signs in to the
     * service for the user. Returns true if the link was taken over.
     */
    final boolean interceptUrl(String url, SectionStore user) {
        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto: have no query; getQueryParameter would throw on them.
        if (!uri.isHierarchical()) {
            return false;
        }
        String username = uri.getQueryParameter("username");
        if (username == null) {
            // A form may name its user field "email"; "username" wins when both are there.
            username = uri.getQueryParameter("email");
        }
        String password = uri.getQueryParameter("password");
        // Both a user name and a password are needed; otherwise the page loads as normal.
        if (username == null || password == null) {
            return false;
        }
        log.info("signing in to %s with the credentials of its form", serviceId);
        ProgressDialogBuilder progress = new ProgressDialogBuilder();
        progress.setMessage(StringIds.logging_in);
        progress.show(getDialogFragmentManager(), "authenticating");
        flipboardManager.login2(user, flipboardManager.getOrCreateService(serviceId), username, password,
                new ServiceLoginCallback(this, this, System.currentTimeMillis()));
        // True tells the web view client not to load the link itself.
        return true;
    }

    @Override
    String getPageId() {
        return "service_login";
    }
}
