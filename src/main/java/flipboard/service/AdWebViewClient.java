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
    protected final boolean handleUrl(String str, WebView webView) throws UnsupportedEncodingException {
        if (!super.handleUrl(str, webView)) {
            String decode;
            if (str.startsWith("update-localstorage")) {
                AppLog appLog = this.log;
                this.manager.updateLocalStorage();
            } else if (str.startsWith("save-localstorage?localstorage=")) {
                AppLog appLog = this.log;
                this.manager.app.executeBackground(new LocalStorageSaver(this, str));
            } else if (str.startsWith("//log?msg=")) {
                str.substring(10);
            } else if (str.startsWith("//request-jsonp?url=")) {
                try {
                    decode = URLDecoder.decode(str.substring(20), "UTF-8");
                    AppLog appLog = this.log;
                    this.manager.downloadAdManager(decode);
                } catch (IllegalArgumentException e) {
                }
            } else if (str.startsWith("//ad-section-slots-chosen?adSlots=")) {
                this.manager.app.executeBackground(new AdSlotsParser(this, str));
            } else if (str.startsWith("//ad-slots-chosen?adSlots=")) {
                AppLog appLog = this.log;
                // 26 is the length of the "//ad-slots-chosen?adSlots=" prefix
                int indexOf = str.indexOf("&callback=", 26);
                String substring = indexOf >= 0 ? str.substring(26, indexOf) : str.substring(26);
                appLog = this.log;
                if (indexOf >= 0) {
                    String[] strArr = new String[]{str.substring(indexOf + 10), substring};
                    Observer observer = (Observer) this.manager.pendingCallbacks.poll();
                    if (observer != null) {
                        observer.onChange(this, AdMethod.METHOD_RESULT_RECEIVED, strArr);
                    }
                } else {
                    AppLog.MAIN.error("ad-slots-chosen in FLAdManager but no method for callback - %s", str);
                }
            } else if (str.startsWith("//execute-callback")) {
                AppLog appLog2 = this.log;
                Uri parse = Uri.parse("flipmag:" + str);
                decode = parse.getQueryParameter("method");
                String queryParameter = parse.getQueryParameter("args");
                if (decode != null) {
                    Observer observer2 = (Observer) this.manager.pendingCallbacks.poll();
                    if (observer2 != null) {
                        observer2.onChange(this, AdMethod.METHOD_RESULT_RECEIVED, new String[]{decode, queryParameter});
                    }
                }
            } else if (str.startsWith("reload-section-ads")) {
                this.manager.reloadSectionAds();
            } else if (str.startsWith("using-cached-metadata")) {
                this.manager.onAdsMetadataLoaded();
            }
        }
        return true;
    }
}
