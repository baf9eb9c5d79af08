/*
 * Runs ads through a script in a web view: Java calls into the script by loading javascript: URLs,
 * and package-private hooks such as onAdsMetadataLoaded and updateLocalStorage let other classes
 * in the package report the script's events. The first nonzero ad size starts loading the script,
 * through ScriptLoader or, when the "use_local_admanager" pref is set, through a download whose
 * bytes reach loadAdManager. Until the script reports its metadata, loaded is false and the calls
 * that check it are dropped; once it is set, observers get ADMANAGER_LOADED. The script's local
 * storage is kept in the private file admanager_localstorage.json and checked as JSON when read
 * back.
 */
package flipboard.service;

import flipboard.io.DownloadManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;

import flipboard.gui.FLWebView;
import flipboard.io.NetworkStatus.Connectivity;
import flipboard.util.UrlUtil;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.Observable;
import flipboard.util.Observer;
import flipboard.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager extends Observable<AdManager, AdEvent, Object>
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final AppLog log = AppLog.getLogger("admanager");
    final FlipboardManager app = FlipboardManager.instance;
    public static AdManager instance = null;
    /**
     * Saved ad size; 0 until the first setAdSize is taken, and reset to 0 when the fullscreen pref
     * changes so that a new size can be taken.
     */
    public int adWidth;
    public int adHeight;
    FLWebView webView;
    boolean loaded;
    private boolean enabled = true;
    /**
     * Callbacks for script replies, queued in the order their scripts were run.
     */
    Queue<Observer<AdWebViewClient, AdMethod, String[]>> pendingCallbacks;
    /**
     * The pending timer that asks the script for its local storage; while it is set, no second one
     * is scheduled.
     */
    TimerTask timeoutTask;
    /**
     * Counts local storage changes since the last request, and goes back to 0 once it reaches 20.
     */
    int failureCount;
    ConsoleBridge consoleBridge;
    AdWebViewClient webViewClient;
    /**
     * Set by a fullscreen pref change; the next qualifying size report is then ignored once.
     */
    private boolean skipNextChange;
    private ScriptLoader localLoader;
    Context context;

    /**
     * Write errors are logged rather than thrown, and the stream is closed in every case, so only
     * opening or closing can throw. Mode 0 is Context.MODE_PRIVATE, which replaces the file on
     * each write. The bytes use the platform default charset.
     */
    static void writeLocalStorage(AdManager adManager, String data) throws IOException {
        FileOutputStream stream = adManager.context.openFileOutput("admanager_localstorage.json", 0);
        try {
            stream.write(data.getBytes());
        } catch (IOException e) {
            AppLog.MAIN.error(e);
        } finally {
            stream.close();
        }
    }

    // 第 20 次调用时立即请求本地存储数据，否则在 15 秒后由定时任务处理
    static void scheduleLocalStorageRequest(AdManager adManager) {
        adManager.failureCount++;
        if (adManager.failureCount == 20) {
            // The pending timer is cancelled first so the immediate request is not followed by a
            // second, timed one.
            if (adManager.timeoutTask != null) {
                adManager.timeoutTask.cancel();
                adManager.timeoutTask = null;
            }
            adManager.requestLocalStorage();
            adManager.failureCount = 0;
        } else if (adManager.timeoutTask == null) {
            adManager.timeoutTask = new LocalStorageTimerTask(adManager);
            FlipboardManager.instance.sharedTimer.schedule(adManager.timeoutTask, 15000L);
        }
    }

    /**
     * Observers hear only the change from false to true, so repeated metadata reports notify once
     * per load.
     */
    static void markLoaded(AdManager adManager) {
        if (!adManager.loaded) {
            adManager.loaded = true;
            adManager.notifyObservers(AdEvent.ADMANAGER_LOADED, null);
        }
    }

    /**
     * Forgets the pending timer so the next change schedules a new one; the return value is always
     * null.
     */
    static TimerTask clearTimeoutTask(AdManager adManager) {
        adManager.timeoutTask = null;
        return null;
    }

    public AdManager(Context context) {
        this.context = context;
        instance = this;
    }

    public final void loadAdManager(byte[] adManagerBytes) {
        // Cleared before the loader starts, so calls meant for the old script are dropped until
        // the new one reports its metadata.
        this.loaded = false;
        (new LocalStorageScriptLoader(this, "load-admanager", adManagerBytes)).start();
    }

    public final void requestSectionAds(Section section, int version, int slotAssignment, int maxAdHeight, int maxAdWidth) {
        this.requestSectionAdsForActivity(section, version, slotAssignment, maxAdHeight, maxAdWidth, (Activity) null);
    }

    /**
     * Builds a size block under "landscape" or "portrait" for the current orientation, adds the
     * display size when an activity is given, and passes it, with the section, client type and
     * service endpoint, to the script's chooseSectionAdSlots on the main thread. Nothing is sent
     * before the script has loaded, and a JSON error is logged and drops the request. The section
     * must not be null, since its id is read first.
     */
    public final void requestSectionAdsForActivity(Section section, int version, int slotAssignment,
                                                   int maxAdHeight, int maxAdWidth, Activity compAct) {
        Object[] args = new Object[] {section.getRawSectionId(), version, slotAssignment, maxAdHeight, maxAdWidth};
        // 尺寸为 0 时使用已保存的广告尺寸
        if (maxAdHeight == 0 || maxAdWidth == 0) {
            maxAdHeight = this.adWidth;
            maxAdWidth = this.adHeight;
        }

        // The size block is keyed by the current orientation.
        int orientation = this.context.getResources().getConfiguration().orientation;
        JSONObject json = new JSONObject();
        JSONObject jsonPortOrLand = new JSONObject();

        try {
            jsonPortOrLand.put("width", maxAdHeight);
            jsonPortOrLand.put("height", maxAdWidth);
            if (compAct != null) {
                Point windowSize = AndroidUtil.getDisplaySize(compAct);
                int windowWidth = windowSize.x;
                int windowHeight = windowSize.y;
                jsonPortOrLand.put("display_width", windowWidth);
                jsonPortOrLand.put("display_height", windowHeight);
            }

            json.put(orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait", jsonPortOrLand);
            json.put("orientation", orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
        } catch (JSONException e) {
            AppLog.MAIN.error(e);
            return;
        }

        if (this.loaded) {
            // When even the saved size is zero, the display metrics and size are refreshed before
            // the call.
            if (maxAdHeight == 0 || maxAdWidth == 0) {
                AndroidUtil.refreshDisplayMetrics();
                AndroidUtil.refreshDisplaySize();
            }

            String serviceEndPoint = null;
            if (section != null && section.getServiceName() != null) {
                serviceEndPoint = FlipboardManager.instance.getOrCreateService(section.getServiceName()).endpoint;
            }

            // Every string goes through jsString so that it is a quoted JavaScript literal. A
            // missing endpoint is sent as the string "null", not as JavaScript null.
            String jsCall = StringUtil.format("FLDefaultAdManager.chooseSectionAdSlots(%s, %s, %s, %d, %d, %s, %s);", jsString(section.getRawSectionId()), jsString(section.getServiceName()), jsString(this.app.clientType), version, slotAssignment, jsString(serviceEndPoint == null ? "null" : serviceEndPoint), json.toString());
            FlipboardManager app = this.app;
            Runnable r = new ScriptRunner(this, jsCall);
            // Android web views must be used from the main thread, so the call is posted there.
            app.runOnMainThread(r);
        }
    }

    /**
     * The function named by js is called with apply, so param1 becomes its this value and param2
     * must be a JavaScript array expression holding the arguments. The call is dropped before the
     * script has loaded.
     */
    public final void runJavascript(String js, String param1, String param2) {
        if (this.loaded) {
            String trigger = StringUtil.format("javascript:%s.apply(%s, %s)", js, param1, param2);

            webView.loadUrl(trigger);

        }
    }

    public final void runJavascriptWithCallback(String js,
                                                String param1, String param2, Observer<AdWebViewClient, AdMethod, String[]> cb) {
        if (this.loaded) {
            // The callback is queued only when the call is actually made, so a dropped call leaves
            // no waiting callback; a null callback runs the script without one.
            if (cb != null) {
                pendingCallbacks.offer(cb);
            }
            String trigger = StringUtil.format("javascript:%s.apply(%s, %s)", js, param1, param2);

            webView.loadUrl(trigger);
        }

    }

    public final void removeCallback(Observer<AdWebViewClient, AdMethod, String[]> callbackToDelete) {
        pendingCallbacks.remove(callbackToDelete);
    }

    public final void clearCallbacks() {
        if ((pendingCallbacks != null) && !pendingCallbacks.isEmpty()) {
            pendingCallbacks.clear();
        }
    }

    final void requestLocalStorage() {
        this.webView.loadUrl("javascript:FLDefaultAdManager.getLocalStorageDataOverBridge();");
    }

    public final void downloadAdManager(String adManagerLocation) {
        // The result is handled by an AdsMetadataCallback given this manager and the location.
        DownloadManager.instance.download(adManagerLocation, true, true).addListener(new AdsMetadataCallback(this, adManagerLocation));


    }

    public final void reloadSectionAds() {
        this.notifyObservers(AdEvent.RELOAD_SECTION_ADS, null);
    }

    public static boolean isShowHitRectsForAds() {
        return FlipboardManager.instance.prefs.getBoolean("show_hitrects_for_ads", false);
    }

    /**
     * With the file gone, the next readLocalStorage returns null.
     */
    public final void resetLocalStorage() throws IOException {
        this.deleteLocalStorageFile();
    }

    private void deleteLocalStorageFile() {
        File adManagerLocalStorage = this.context.getFileStreamPath("admanager_localstorage.json");
        if (adManagerLocalStorage != null) {
            if (adManagerLocalStorage.exists()) {
                if (!adManagerLocalStorage.delete()) {
                    Object[] args = new Object[] {this.context.getFileStreamPath("admanager_localstorage.json")};
                }
            }
        }
    }

    /**
     * Makes one AdSlot per array entry, in order, and starts a download of each portrait and
     * landscape asset a slot names. A malformed entry throws JSONException and no list is
     * returned.
     */
    public static List<AdSlot> parseSlots(JSONArray jsonSlots) throws JSONException {
        List<AdSlot> slots = new ArrayList<>();

        for (int i = 0; i < jsonSlots.length(); i++) {
            JSONObject json = jsonSlots.getJSONObject(i);
            AdSlot slot = new AdSlot(json);
            if (slot.portraitAsset != null) {
                slot.portraitDownload = DownloadManager.instance.download(slot.portraitAsset);
            }

            if (slot.landscapeAsset != null) {
                slot.landscapeDownload = DownloadManager.instance.download(slot.landscapeAsset);
            }

            slots.add(slot);
        }

        return slots;
    }

    // 只有内容能解析为 JSON 时才返回，否则删除文件并返回 null
    final String readLocalStorage() {
        FileInputStream localStorageFileInputStream = null;
        String localStorageString = null;
        String result = null;

        try {
            AppLog adLog = AdManager.log;
            File adManagerLocalStorage = this.context.getFileStreamPath("admanager_localstorage.json");
            if (adManagerLocalStorage != null && adManagerLocalStorage.exists()) {
                adLog = AdManager.log;
                localStorageFileInputStream = this.context.openFileInput("admanager_localstorage.json");

                try {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(localStorageFileInputStream);
                    // The buffer is sized by available() and filled by one read.
                    byte[] bytesLocalStorageFile = new byte[bufferedInputStream.available()];
                    bufferedInputStream.read(bytesLocalStorageFile);
                    localStorageString = new String(bytesLocalStorageFile, "UTF-8");
                    // 特殊符号转义
                    localStorageString = localStorageString.replaceAll("%0D|%0A", "");
                    // The stored text is URL-encoded, so decoding turns "%7B" into "{". Afterwards
                    // the slash in "twitter/user/" is encoded again as "%2F".
                    localStorageString = URLDecoder.decode(localStorageString, "UTF-8");
                    localStorageString = localStorageString.replaceAll("twitter/user/", "twitter/user%2F");

                    try {
                        // The parsed object only serves as a check; the decoded string is what
                        // gets returned.
                        JSONObject object = new JSONObject(localStorageString);
                        result = localStorageString;
                    } catch (JSONException e) {
                        this.deleteLocalStorageFile();
                    }

                } catch (IOException e) {
                    AppLog.MAIN.error(e);
                } catch (IllegalArgumentException e) {
                    AppLog.MAIN.error(e);
                }
            }
        } catch (IOException e) {
            AppLog.MAIN.error(e);
        } finally {
            try {
                if (localStorageFileInputStream != null) {
                    localStorageFileInputStream.close();
                }
            } catch (IOException e) {
                AppLog.MAIN.error(e);
            }

        }

        return result;
    }

    public final void notifySectionChanged(Section newSection) {
        // Ignored until the script has loaded; the notice runs on the main thread through
        // SectionEntryNotifier.
        if (this.loaded) {
            this.app.runOnMainThread(new SectionEntryNotifier(this, newSection));
        }
    }

    public final void markSectionAdViewed(AdSlot slot) {
        // This call and the page calls below do not check loaded, so webView must exist. slot.json
        // is put in as is, so it must be a valid JavaScript expression.
        String js = StringUtil.format("javascript:FLDefaultAdManager.markSectionAdViewed(%s)", slot.json);
        this.webView.loadUrl(js);
    }

    public final void didInteractWithAd(AdSlot slot, String message) {
        String js = StringUtil.format("javascript:FLDefaultAdManager.didInteractWithAd(%s, %s)", slot.json, jsString(message));
        this.webView.loadUrl(js);
    }

    private static String jsString(Object value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    public final void didFlipPastPage(int index) {
        String js = StringUtil.format("javascript:FLDefaultAdManager.didFlipPastPageIndex(%s)", index);
        this.webView.loadUrl(js);
    }

    public final void didFlipToPage(int index) {
        String js = StringUtil.format("javascript:FLDefaultAdManager.didFlipToPageIndex(%s)", index);
        this.webView.loadUrl(js);
    }

    /**
     * True once the ad manager's script has loaded, so scripts can be run in it.
     */
    public final boolean isReady() {
        return this.loaded;
    }

    /**
     * The ads metadata arrived in the script: the ad manager is ready for its observers.
     */
    final void onAdsMetadataLoaded() {
        markLoaded(this);
    }

    /**
     * The ad refresh timer fired: the section's ads are chosen again.
     */
    final void onRefreshTimer() {
        reloadSectionAds();
    }

    /**
     * Keeps the script's local storage in the app's files, for its next start.
     */
    final void saveLocalStorage(String data) throws IOException {
        writeLocalStorage(this, data);
    }

    /**
     * The script changed its local storage: it is asked for soon, at most every few changes.
     */
    final void updateLocalStorage() {
        scheduleLocalStorageRequest(this);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setAdSize(int width, int height) {
        // Only the first nonzero size is taken; later calls do nothing until a fullscreen change
        // clears the size. After that clear, the next qualifying call is skipped once and the one
        // after it is taken. A taken size registers for pref changes and starts loading the
        // script, unless the device is offline or no ad manager config exists, in which case the
        // app releases its ads.
        if ((this.adWidth == 0 || this.adHeight == 0) && width != 0 && height != 0) {
            if (this.skipNextChange) {
                this.skipNextChange = false;
            } else {
                this.adWidth = width;
                this.adHeight = height;
                SharedPreferences prefs = FlipboardManager.instance.prefs;
                prefs.registerOnSharedPreferenceChangeListener(this);
                if (!Connectivity.instance.isConnected()) {
                    this.app.releaseAds();
                } else if (this.app.getServiceConfig() != null && this.app.getServiceConfig().adManagerConfig != null) {
                    // An earlier ScriptLoader is cancelled before either loading path starts.
                    if (this.localLoader != null) {
                        this.localLoader.cancel();
                    }

                    if (prefs.getBoolean("use_local_admanager", false)) {
                        // A set "admanager_location" pref overrides the configured URL.
                        String location = prefs.getString("admanager_location", UrlUtil.normalizeUrl(this.app.getServiceConfig().adManagerConfig));
                        DownloadManager.instance.download(location, true, true).addListener(new AdManagerLoadListener(this, location));
                    } else {
                        String url = UrlUtil.normalizeUrl(this.app.getServiceConfig().adManagerConfig);
                        this.localLoader = new ScriptLoader(this);
                        this.localLoader.load(url);
                    }
                } else {
                    this.app.releaseAds();
                }
            }
        }
    }

    @Override
    public final synchronized void addObserver(Observer<AdManager, AdEvent, Object> o) {
        super.addObserver(o);
        // An observer added after the load gets ADMANAGER_LOADED at once, so it need not be added
        // before the load.
        if (this.loaded) {
            this.notifyObserver(o, AdEvent.ADMANAGER_LOADED, null);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the "fullscreen" key matters: the size is cleared so that a new one is taken.
        if ("fullscreen".equals(key)) {
            this.adHeight = 0;
            this.adWidth = 0;
            this.skipNextChange = true;
        }
    }

    public final void pauseAds() {
        // Skipped when FLWebView reports its timers already paused. pauseTimers acts on every web
        // view in the process.
        if (this.webView != null && !FLWebView.timersPaused) {
            this.webView.pauseTimers();
        }
    }

    /**
     * Lets the ad manager go: its web view is destroyed, a download in progress is cancelled and
     * size changes are no longer heard.
     */
    public final void release() {
        FlipboardManager.instance.prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.destroy();
            // Cleared after destroy so that pauseAds and later releases skip it.
            this.webView = null;
        }

        if (this.localLoader != null) {
            this.localLoader.cancel();
        }

    }
}
