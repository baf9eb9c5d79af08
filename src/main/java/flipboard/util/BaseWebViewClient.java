package flipboard.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import flipboard.gui.FLWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Web view client of the app's pages. URLs in the app's own schemes (other than http, https and
 * javascript, see {@link FLWebView#internalSchemes}) are commands from the page: their part after
 * the scheme goes to {@link #handleUrl}, which subclasses extend through its hooks. Mail, phone and
 * store links go to the apps that handle them.
 */
public class BaseWebViewClient extends WebViewClient {
    public static final AppLog log = AppLog.getLogger("webview");

    protected final Context context;
    /** Whether the pages' own links load in the web view; otherwise they open outside it. */
    protected final boolean keepLinks;

    public BaseWebViewClient(Context context) {
        this(context, true);
    }

    public BaseWebViewClient(Context context, boolean keepLinks) {
        this.context = context;
        this.keepLinks = keepLinks;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL, or one without a scheme, returns false so the web view loads it itself.
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        // http, https and javascript are never treated as commands, even if they are in the
        // internal schemes. They fall through to the link handling below.
        if (FLWebView.internalSchemes.contains(scheme) && !scheme.equals("http") && !scheme.equals("https") && !scheme.equals("javascript")) {
            try {
                // This skips the scheme and its colon, so "<scheme>://log?msg=hi" reaches the
                // handlers as "//log?msg=hi".
                if (!handleUrl(url.substring(scheme.length() + 1), view)) {
                    log.warn("unhandled page command %s", url);
                }
            } catch (UnsupportedEncodingException e) {
                log.warn("bad page command %s: %s", url, e);
            }
            // True even when the command was unhandled or failed, so the web view never tries to
            // load a command URL.
            return true;
        }
        if (scheme.equals("mailto") || scheme.equals("tel") || scheme.equals("sms") || scheme.equals("market") || scheme.equals("intent")) {
            // Mail links need SENDTO to open a compose screen. The others are viewed.
            Intent intent = new Intent(scheme.equals("mailto") ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, Uri.parse(url));
            // With no app to take the intent, the link is dropped, but it still returns true so
            // the page does not load it.
            if (AndroidUtil.canResolveIntent(context, intent)) {
                // Starting an activity from a context that is not an activity needs a new task, or
                // startActivity throws.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        }
        // Without keepLinks, every remaining link opens outside the web view.
        if (!keepLinks) {
            openLink(url, view);
            return true;
        }
        return false;
    }

    /**
     * Opens a link that the page follows, outside the page.
     */
    public void openLink(String url, WebView view) {
        AndroidUtil.openUrl(context, url);
    }

    /**
     * Handles a page command (the URL after its scheme); returns whether it was handled.
     */
    protected boolean handleUrl(String url, WebView view) throws UnsupportedEncodingException {
        // Order matters: the first hook that returns true wins. Generic commands are tried before
        // any subclass hook.
        return handleCommandUrl(url, view) || handleAudioUrl(url, view) || handleFlipmagUrl(url, view)
                || handleBridgeUrl(url, view) || handleInternalUrl(url, view);
    }

    /**
     * Generic commands: "//log?msg=" writes the page's message to the log.
     */
    protected boolean handleCommandUrl(String url, WebView view) throws UnsupportedEncodingException {
        if (url.startsWith("//log?msg=")) {
            log.info("page: %s", URLDecoder.decode(url.substring("//log?msg=".length()), "UTF-8"));
            return true;
        }
        return false;
    }

    /**
     * Audio commands ("//audio?..."), for pages that play audio.
     */
    protected boolean handleAudioUrl(String url, WebView view) throws UnsupportedEncodingException {
        return false;
    }

    /**
     * Commands of magazine pages.
     */
    protected boolean handleFlipmagUrl(String url, WebView view) throws UnsupportedEncodingException {
        return false;
    }

    /**
     * Calls of the page's script bridge.
     */
    protected boolean handleBridgeUrl(String url, WebView view) throws UnsupportedEncodingException {
        return false;
    }

    /**
     * Any other command, last.
     */
    protected boolean handleInternalUrl(String url, WebView view) throws UnsupportedEncodingException {
        return false;
    }
}
