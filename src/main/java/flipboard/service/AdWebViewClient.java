/*
 * Treats navigation URLs raised by the ad manager's web page as commands, but only after the base
 * client has had its chance to handle them. Each recognised prefix maps to an AdManager action:
 * refresh and save local storage, load a further script, report chosen slots, complete queued
 * callbacks, reload section ads, or signal that metadata is ready. Slot parsing and storage saving
 * run through executeBackground. Callback results are matched to waiting observers only by order,
 * by polling the oldest entry of pendingCallbacks.
 */
package flipboard.service;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import flipboard.util.AppLog;
import flipboard.util.BaseWebViewClient;
import flipboard.util.Observer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class AdWebViewClient extends BaseWebViewClient {

    final AdManager manager;
    AppLog log = AdManager.log;

    public AdWebViewClient(AdManager adManager, Context context) {
        super(context, false);
        this.manager = adManager;
    }

    @Override
    protected final boolean handleUrl(String url, WebView webView) throws UnsupportedEncodingException {
        // Only URLs the base client declines reach the command checks, and true is returned in
        // every case, including for unrecognised URLs.
        if (!super.handleUrl(url, webView)) {
            String decode;
            if (url.startsWith("update-localstorage")) {
                AppLog appLog = this.log;
                this.manager.updateLocalStorage();
            } else if (url.startsWith("save-localstorage?localstorage=")) {
                AppLog appLog = this.log;
                this.manager.app.executeBackground(new LocalStorageSaver(this, url));
            } else if (url.startsWith("//log?msg=")) {
                url.substring(10);
            } else if (url.startsWith("//request-jsonp?url=")) {
                try {
                    // 20 is the length of "//request-jsonp?url=". A malformed percent escape
                    // throws IllegalArgumentException, which is swallowed, so the URL is ignored.
                    decode = URLDecoder.decode(url.substring(20), "UTF-8");
                    AppLog appLog = this.log;
                    this.manager.downloadAdManager(decode);
                } catch (IllegalArgumentException e) {
                }
            } else if (url.startsWith("//ad-section-slots-chosen?adSlots=")) {
                // Unlike the plain slots-chosen form below, this form is parsed off the calling
                // thread by AdSlotsParser.
                this.manager.app.executeBackground(new AdSlotsParser(this, url));
            } else if (url.startsWith("//ad-slots-chosen?adSlots=")) {
                AppLog appLog = this.log;
                // 26 is the length of the "//ad-slots-chosen?adSlots=" prefix
                int callbackIndex = url.indexOf("&callback=", 26);
                String adSlots = callbackIndex >= 0 ? url.substring(26, callbackIndex) : url.substring(26);
                appLog = this.log;
                if (callbackIndex >= 0) {
                    // Skipping 10 characters drops "&callback=". For
                    // "//ad-slots-chosen?adSlots=X&callback=cb" the array is {"cb", "X"}: method
                    // name first and payload second, the same order the execute-callback branch
                    // uses.
                    String[] strArr = new String[]{url.substring(callbackIndex + 10), adSlots};
                    // The result goes to the oldest waiting observer in first-in-first-out order;
                    // if no observer is waiting, the result is dropped.
                    Observer observer = (Observer) this.manager.pendingCallbacks.poll();
                    if (observer != null) {
                        observer.onChange(this, AdMethod.METHOD_RESULT_RECEIVED, strArr);
                    }
                } else {
                    AppLog.MAIN.error("ad-slots-chosen in FLAdManager but no method for callback - %s", url);
                }
            } else if (url.startsWith("//execute-callback")) {
                AppLog appLog2 = this.log;
                // Prefixing a scheme makes the text a hierarchical URI, so getQueryParameter can
                // extract and decode the method and args values.
                Uri uri = Uri.parse("flipmag:" + url);
                decode = uri.getQueryParameter("method");
                String args = uri.getQueryParameter("args");
                // Without a method no observer is polled, so the queue keeps its order for the
                // next result.
                if (decode != null) {
                    Observer observer2 = (Observer) this.manager.pendingCallbacks.poll();
                    if (observer2 != null) {
                        observer2.onChange(this, AdMethod.METHOD_RESULT_RECEIVED, new String[]{decode, args});
                    }
                }
            } else if (url.startsWith("reload-section-ads")) {
                this.manager.reloadSectionAds();
            } else if (url.startsWith("using-cached-metadata")) {
                this.manager.onAdsMetadataLoaded();
            }
        }
        return true;
    }
}
