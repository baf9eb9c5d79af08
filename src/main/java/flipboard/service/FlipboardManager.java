/*
 * Holds the app's process-wide state as a single instance that screens and background work call
 * into. The constructor restores device and user ids, loads fonts, registers fetchers for the
 * remote config, services, strings and hints files, starts location tracking when enabled, and
 * installs the first user session. setUserSession swaps the SectionStore that account, section and
 * request calls go through, and moves push registration and tracking ids along with it. Activity
 * start and stop calls count visible screens and use timers on sharedTimer to mark the app
 * started, stopped and backgrounded. Update, rate and limited-access dialogs are decided from the
 * service config, which reads as defaults until the user is loaded.
 */
package flipboard.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.apsalar.sdk.Apsalar;
import com.google.android.gcm.GCMRegistrar;

import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.SettingsActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.StringIds;
import flipboard.experiment.config.ExperimentConfig;
import flipboard.gui.FlipToast;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.gui.dialog.ActionCallback;
import flipboard.io.AnalyticsLogger;
import flipboard.io.CookieStore;
import flipboard.io.NetworkStatus;
import flipboard.io.SyncManager;
import flipboard.io.DownloadManager;
import flipboard.io.UsageEvent;
import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.AccountData;
import flipboard.model.ConfigService;
import flipboard.model.ConfigSetting;
import flipboard.model.EditionInfo;
import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.model.LoginResult;
import flipboard.model.CategoryConfig;
import flipboard.model.RecommendedTopics;
import flipboard.service.audio.AudioPlayer;
import flipboard.settings.Googlereader;
import flipboard.settings.Settings;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.Callback;
import flipboard.util.Observer;
import flipboard.util.StringUtil;
import flipboard.util.SyncState;
import flipboard.util.TextUtil;
import flipboard.util.ValueObservable;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Only one may exist, because the constructor throws when instance is already set. Much of the
 * code reads fields through instance rather than this; both name the same object.
 */
public class FlipboardManager extends FlapClient {
    /**
     * Set at the very start of the constructor, before anything else is built, so objects created
     * during construction can already reach the manager through it.
     */
    public static FlipboardManager instance;
    public static final AppLog serviceLog = AppLog.getLogger("service");
    public static final AppLog locationLog = AppLog.getLogger("location");
    public static final boolean isSamsungStore = "store".equals("samsung");
    public static final boolean isChinaRelease = "release".equals("china");
    /**
     * Device families are told apart by prefixes of Build.MANUFACTURER and Build.MODEL, read once
     * when the class loads.
     */
    public static final boolean isBarnesNoble = Build.MANUFACTURER.startsWith("Barnes");
    public static final boolean isKindleDevice = Build.MODEL.startsWith("Kindle") || Build.MANUFACTURER.startsWith("Amazon");
    public static final boolean isEricssonDevice = Build.MANUFACTURER.contains("Ericsson");
    /**
     * isStandardDevice and isNotKindleOrBarnes test the same two flags, so they always hold the
     * same value.
     */
    public static final boolean isStandardDevice = !isBarnesNoble && !isKindleDevice;
    public static final boolean isNotKindleOrBarnes = !isKindleDevice && !isBarnesNoble;
    /**
     * Builds preinstalled on devices; the server is told so when static files are fetched.
     */
    public static final boolean isBundled = "store".equals("bundled");
    /**
     * Demo builds for shop displays: links and sharing are turned off.
     */
    public static final boolean isDemoBuild = "store".equals("demo");
    /**
     * Both follow isDemoBuild, so the one build flag turns off links and sharing together.
     */
    public static final boolean linksDisabled = isDemoBuild;
    public static final boolean sharingDisabled = isDemoBuild;
    /**
     * The Samsung build draws the widget with its own overlays.
     */
    public static final boolean useAltOverlays = isSamsungStore;
    /**
     * The China build shows the first run under its own title.
     */
    public static final boolean useAlternateTitle = isChinaRelease;
    /**
     * These keys are looked up through getLocalizedString for the update alerts in
     * checkUpdateAlert. The two required keys are used when the installed version is below the
     * config's minimum.
     */
    private static final String appUpdateAlertTitleKey = String.valueOf("AppUpdateAlertTitle");
    private static final String appUpdateAlertMessageKey = String.valueOf("AppUpdateAlertMessage");
    private static final String appUpdateRequiredAlertTitleKey = String.valueOf("AppUpdateRequiredAlertTitle");
    private static final String appUpdateRequiredAlertMessageKey = String.valueOf("AppUpdateRequiredAlertMessage");
    /**
     * Unlike the other faces, this one is loaded by getTypefaceForStyle the first time the bold
     * italic serif style is asked for.
     */
    public Typeface georgiaBoldItalicTypeface;
    /**
     * Added to the version shown in the about screen and usage reports, for builds other than the
     * main one.
     */
    public final String versionSuffix = isSamsungStore ? "samsung" : isBundled ? "bundled" : null;
    public Bundle pendingBundle;
    public List<FeedItem2> pendingSectionItems;
    public boolean flipsterEnabled;
    public Bundle lastBundle;
    public List<EditionInfo> editionList;
    public EditionInfo selectedEdition;
    /**
     * hockeyChecked guards the update-check registration in checkUpdateAlert, and hockeyStarted
     * guards the crash registration in initHockeyApp, so each happens once per manager.
     */
    boolean hockeyChecked;
    boolean hockeyStarted;
    public Callback<Object> dialogCallback;
    /**
     * Comma-separated list of key_value pairs, built by addDiscoveryKey and read by
     * buildDiscoveryKeys.
     */
    private String discoveryKeys;
    Handler handler;
    SectionStore userSession;
    private SyncState syncState;
    /**
     * Until markUserLoaded sets this, getServiceConfig hands out a fresh default ConfigSetting
     * instead of serviceConfig.
     */
    boolean userLoaded;
    boolean accountReady;
    /**
     * True from onAppStarted until onAppStopped or onAppBackgrounded. The start, stop and idle
     * timer tasks each act only while their own field is still set.
     */
    boolean appActive;
    private TimerTask startTask;
    private TimerTask idleTask;
    /**
     * Number of started activities, raised in onActivityStart and lowered in onActivityStop.
     * Reaching zero schedules the stop and idle tasks.
     */
    private int activityCount;
    FlipboardActivity currentActivity;
    TimerTask stopTask;
    private SQLiteDatabase database;
    ConfigSetting serviceConfig;
    /**
     * Dynamic strings used by getLocalizedString. The field is volatile so that a value set on one
     * thread is seen by readers on others. resetSessionState sets it to null, after which keys
     * come back unchanged.
     */
    volatile JsonMap localizer;
    RecommendedTopics recommendedTopics;
    private ServiceLogin notifier;
    private FeedItem2 activeSection;
    boolean reloginShown;
    private Intent pendingIntent;
    FlipToast loadingDialog;
    private boolean sessionFlag;
    private int sessionCount;
    AdManager adsManager;
    AudioPlayer audioPlayer;
    /**
     * Count of images now fading in. It is changed through the fade methods, which check for the
     * UI thread, and read by isUiLocked.
     */
    private int imagesFadingIn;
    private String installedVersion;
    public Typeface lightTypeface;
    public Typeface boldTypeface;
    public Typeface normalSerifTypeface;
    public Typeface boldSerifTypeface;
    public Typeface normalItalicSerifTypeface;
    /**
     * Service configs by id. getOrCreateService adds empty entries on demand, so hasService also
     * reports true for ids that were only ever asked for.
     */
    ConcurrentHashMap<String, ConfigService> servicesMap = new ConcurrentHashMap<>();
    List<ConfigService> serviceList = new ArrayList<>();
    public boolean autoUpdate = true;
    int pendingRequests = 0;
    /**
     * One RemoteWatchedFile per file name. The map is a synchronized wrapper, and iteration is not
     * guarded by the wrapper itself, so every loop over its values holds the map's lock.
     */
    final Map<String, RemoteWatchedFile> sectionFetchers = Collections.synchronizedMap(new HashMap<>());
    /**
     * markItemRead uses this as a one-at-a-time guard: a batch of read items is sent only when the
     * flag flips from false to true.
     */
    AtomicBoolean pendingRelogin = new AtomicBoolean(false);
    /**
     * Items marked read but not yet sent, keyed by item id, so marking the same item twice keeps
     * one entry.
     */
    Map<String, FeedItem2> pendingReadItems = new ConcurrentHashMap<>();
    public final SharedPreferences prefs;
    /**
     * Carries ManagerMessage notices, such as RESET_SECTIONS, to observers added through
     * addObserver.
     */
    final ValueObservable<FlipboardManager, ManagerMessage, Object> observers;
    public final Timer sharedTimer;
    Context appContext;
    private File filesDir;
    private File sharedDir;
    boolean offlineMode;
    private NetworkStatus connectionStatus;
    private DownloadManager sysInfo;
    private AnalyticsLogger analyticsLogger;
    private Thread mainThread;
    private Handler mainHandler;
    private String udid;
    private String trackingUuid;
    /**
     * Value of the first three hex digits of udid, so it lies between 0 and 4095. For example, an
     * udid starting with a3f gives 2623.
     */
    private int udidPrefix;
    private SyncManager flapStore;
    public final Typeface defaultTypeface;
    public final Typeface mediumTypeface;
    Analytics serverConfig;
    /**
     * Set in the constructor when the track_location preference is on, from the better of the last
     * network and GPS fixes.
     */
    public Location lastLocation;
    private final CacheHelper cacheHelper;

    /**
     * Asks every registered fetcher to update unless the network is paused. It holds the map's
     * lock so that a fetcher registered meanwhile cannot break the loop.
     */
    static void retryFetchers(FlipboardManager flipboardManager) {
        if (!NetworkStatus.instance.isPaused()) {
            synchronized (flipboardManager.sectionFetchers) {
                for (RemoteWatchedFile fetcher : flipboardManager.sectionFetchers.values()) {
                    fetcher.update();
                }
            }
        }
    }

    /**
     * Creates the loading toast with the app context on first use and reuses it afterwards.
     */
    static FlipToast getLoadingToast(FlipboardManager flipboardManager) {
        if (flipboardManager.loadingDialog == null) {
            flipboardManager.loadingDialog = new FlipToast(flipboardManager.appContext);
        }
        return flipboardManager.loadingDialog;
    }

    /**
     * Clears the flag so that the next showReloginPrompt can show a dialog again, and returns the
     * new value.
     */
    static boolean clearReloginShown(FlipboardManager flipboardManager) {
        flipboardManager.reloginShown = false;
        return false;
    }

    /**
     * Marks the user as loaded so that getServiceConfig starts returning the loaded serviceConfig,
     * and returns the new value.
     */
    static boolean markUserLoaded(FlipboardManager flipboardManager) {
        flipboardManager.userLoaded = true;
        return true;
    }

    /**
     * Acts only when the app is active and a stop task is still pending. onActivityStart clears
     * stopTask, so a screen started in the meantime keeps the app active.
     */
    static void onAppStopped(FlipboardManager flipboardManager) {
        if (flipboardManager.appActive && flipboardManager.stopTask != null) {
            flipboardManager.appActive = false;
            flipboardManager.stopTask = null;
            // Sync is switched off only when a connection exists and the network layer is not
            // paused.
            if (NetworkStatus.instance.isConnected() && !NetworkStatus.instance.isPaused()) {
                SyncManager.instance.setActive(false);
            }
            if (flipboardManager.audioPlayer != null) {
                flipboardManager.audioPlayer.stop();
            }
            Apsalar.a();
        }
    }

    /**
     * The steps run in an order the code depends on: ids are restored before udidPrefix is derived
     * and before the first session is built from the stored user id.
     */
    public FlipboardManager(Context context) {
        super(context.getApplicationContext(), new CookieStore(context.getApplicationContext().getFilesDir(), "cookies.json"));
        // A second manager would overwrite the shared instance, so construction refuses.
        if (instance != null) {
            throw new IllegalStateException("More than one MainApp instance!");
        }
        instance = this;
        this.prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        this.observers = new ValueObservable<>(this);
        this.sharedTimer = new SharedTimer(this, "shared-timer");
        // A saved country code is lowercased into platform, which isChinaLocale compares with cn.
        String cc = this.prefs.getString("country_code", null);
        if (cc != null) {
            this.platform = cc.toLowerCase();
        }
        new BackgroundTasksThread(this, "background-tasks").start();
        this.appContext = context;
        this.filesDir = context.getApplicationContext().getFilesDir();
        // The shared folder lives under the app's files folder and is created here when absent,
        // for callers of getSharedDir.
        this.sharedDir = new File(this.filesDir, "shared");
        if (!this.sharedDir.exists()) {
            this.sharedDir.mkdirs();
        }
        // offlineMode starts from the connectivity seen at construction and is refreshed in
        // onAppStarted.
        this.offlineMode = !AndroidUtil.isOnline(context);
        this.connectionStatus = new NetworkStatus(context);
        NetworkStatus.init();
        this.connectionStatus.addObserver(new BooleanResultCallback(this));
        this.sysInfo = new DownloadManager(context);
        this.sysInfo.load();
        this.analyticsLogger = new AnalyticsLogger(context);
        this.analyticsLogger.start();
        this.mainThread = Thread.currentThread();
        this.mainHandler = new Handler();
        String userId = null;
        File settingsFile = new File(this.filesDir, "flip.props");
        if (settingsFile.exists()) {
            // ids from an older install are migrated once and the file is removed
            try {
                BufferedInputStream stream = new BufferedInputStream(new FileInputStream(new File(this.filesDir, "flip.props")), 256);
                try {
                    Properties props = new Properties();
                    props.load(stream);
                    userId = props.getProperty("uid");
                    this.udid = props.getProperty("udid");
                    this.trackingUuid = props.getProperty("tuuid");
                } finally {
                    stream.close();
                }
            } catch (IOException ex) {
                AppLog.MAIN.warn("Failed to load props file: %-E", ex);
            }
            // The file is deleted even when reading it failed, so the migration is attempted only
            // once.
            if (!settingsFile.delete()) {
                AppLog.MAIN.warn("failed to delete %s", settingsFile);
            }
        }
        // When no props file supplied a user id, all three ids come from the uid-prefs store that
        // setUserSession writes.
        if (userId == null) {
            SharedPreferences uidstate = getUidPrefs();
            userId = uidstate.getString("uid", null);
            this.udid = uidstate.getString("udid", null);
            this.trackingUuid = uidstate.getString("tuuid", null);
            // A stored udid equal to this fixed value is replaced by the hash of the device id and
            // saved back.
            if (this.udid != null && this.udid.equals("41e29575c7361b2924f701502ca6d932b45b9e51")) {
                this.udid = TextUtil.sha1Hex(AndroidUtil.getDeviceId(context.getApplicationContext()));
                AndroidUtil.apply(uidstate.edit().putString("udid", this.udid));
                AppLog.MAIN.warn("invalid udid detected, resetting to %s", this.udid);
            }
        }
        // With no udid anywhere, it becomes the SHA-1 hex of the device id. setUserSession later
        // saves it.
        if (this.udid == null) {
            this.udid = TextUtil.sha1Hex(AndroidUtil.getDeviceId(context.getApplicationContext()));
        }
        // Parses at most the first three characters as hex. A shorter udid uses what it has, for
        // example 7f gives 127.
        this.udidPrefix = Integer.parseInt(this.udid.substring(0, Math.min(this.udid.length(), 3)), 16);
        // No stored user means the guest uid 0.
        String uid = userId == null ? "0" : userId;
        this.flapStore = new SyncManager(context);
        AssetManager assetManager = context.getApplicationContext().getAssets();
        // These two faces are loaded here on the calling thread. The remaining faces are left to
        // LoadFontsTask.
        this.defaultTypeface = Typeface.createFromAsset(assetManager, "fonts/HelveticaNeueLTW1G-Cn.otf");
        this.mediumTypeface = Typeface.createFromAsset(assetManager, "fonts/HelveticaNeueLTW1G-MdCn.otf");
        AndroidUtil.execute(new LoadFontsTask(this, assetManager));
        AndroidUtil.displayMetrics = context.getResources().getDisplayMetrics();
        this.serverConfig = new Analytics();
        // Each fetcher is keyed by file name, and each callback here receives one of the config,
        // services, dynamic strings and hints files.
        getSectionFetcher("config.json", new ConfigLoadCallback(this));
        getSectionFetcher("services.json", new ServicesLoadCallback(this));
        getSectionFetcher("dynamicStrings.json", new DynamicStringsLoadCallback(this));
        getSectionFetcher("hints.json", new HintsLoadCallback(this));
        // the topics the search view suggests
        loadPopularSearches();
        // ReloadTimerTask first runs one minute after construction and then every five minutes on
        // the shared timer.
        this.sharedTimer.schedule(new ReloadTimerTask(this), 60000L, 300000L);
        // Location is requested only when track_location is on. Both providers report with no
        // minimum time or distance between updates.
        if (this.prefs.getBoolean("track_location", false)) {
            LocationManager locationManager = (LocationManager) this.appContext.getSystemService(Context.LOCATION_SERVICE);
            LocationUpdateListener locationListener = new LocationUpdateListener(this, locationManager);
            locationManager.requestLocationUpdates("network", 0L, 0.0f, locationListener);
            locationManager.requestLocationUpdates("gps", 0L, 0.0f, locationListener);
            this.lastLocation = AndroidUtil.getBetterLocation(locationManager.getLastKnownLocation("network"), locationManager.getLastKnownLocation("gps"));
        }
        // This first session is installed with no previous session, so setUserSession treats it as
        // a new user and may register for push.
        setUserSession(new SectionStore(uid));
        this.handler.post(new UpdateRunnable(this));
        this.flapStore.start();
        this.cacheHelper = new CacheHelper();
        // Locale changes, and the screen on, off and unlock broadcasts, are received through
        // receivers registered on the context.
        DataChangeReceiver localeReceiver = new DataChangeReceiver(this);
        IntentFilter localeFilter = new IntentFilter();
        localeFilter.addAction("android.intent.action.LOCALE_CHANGED");
        this.appContext.registerReceiver(localeReceiver, localeFilter);
        IntentFilter screenFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        screenFilter.addAction("android.intent.action.USER_PRESENT");
        context.registerReceiver(new ScreenStateReceiver(this), screenFilter);
    }

    /**
     * Each start must be paired with an end. The count is kept on the UI thread only, so no lock
     * is used.
     */
    public final void startImageFadeIn() {
        assertUiThread("FlipboardManager:imageStartingFadeIn");
        this.imagesFadingIn++;
    }

    public final void endImageFadeIn() {
        assertUiThread("FlipboardManager:imageDoneFadingIn");
        this.imagesFadingIn--;
    }

    /**
     * Ends several fades at once; for example, three images finishing together lower the count by
     * 3.
     */
    public final void endImagesFadeIn(int count) {
        assertUiThread("FlipboardManager:imagesDoneFadingIn");
        this.imagesFadingIn -= count;
    }

    public final int getImagesFadingIn() {
        assertUiThread("FlipboardManager:getImagesFadingIn");
        return this.imagesFadingIn;
    }

    /**
     * style must not be null, and an unknown style falls back to defaultTypeface. The faces are
     * read through instance, which is the same object as this.
     */
    public final Typeface getTypefaceForStyle(String style) {
        if (style.equals("medium")) {
            return instance.mediumTypeface;
        }
        if (style.equals("bold")) {
            return instance.boldTypeface;
        }
        if (style.equals("light")) {
            return instance.lightTypeface;
        }
        if (style.equals("normalSerif")) {
            return instance.normalSerifTypeface;
        }
        if (style.equals("normalItalicSerif")) {
            return instance.normalItalicSerifTypeface;
        }
        if (style.equals("boldSerif")) {
            return instance.boldSerifTypeface;
        }
        if (style.equals("boldItalicSerif")) {
            // The bold italic serif face is loaded from assets on first use and cached for later
            // calls.
            if (this.georgiaBoldItalicTypeface == null) {
                this.georgiaBoldItalicTypeface = Typeface.createFromAsset(FlipboardApplication.instance.getApplicationContext().getAssets(), "fonts/GeorgiaPro-BoldItalic.otf");
            }
            return instance.georgiaBoldItalicTypeface;
        }
        return instance.defaultTypeface;
    }

    /**
     * Acts only when a non-null user id differs from the current session's uid. It then stores all
     * four values with separate synchronous commits and switches to a new session for that user.
     */
    public final void saveUserIds(String from, String userIdStr, String udidStr, String trackingUuidStr) {
        if (userIdStr != null && this.userSession != null && this.userSession.uid != null && !userIdStr.equals(this.userSession.uid)) {
            SharedPreferences uidstate = getUidPrefs();
            this.udid = udidStr;
            this.trackingUuid = trackingUuidStr;
            uidstate.edit().putString("uid", userIdStr).commit();
            uidstate.edit().putString("udid", udidStr).commit();
            uidstate.edit().putString("tuuid", trackingUuidStr).commit();
            uidstate.edit().putString("uidFrom", from).commit();
            // udid and trackingUuid are set before this call, so setUserSession writes them again
            // together with the new session's uid.
            setUserSession(new SectionStore(userIdStr));
        }
    }

    public final void setPendingIntent(Intent intent) {
        this.pendingIntent = intent;
    }

    public final Intent getPendingIntent() {
        return this.pendingIntent;
    }

    /**
     * With localizer dropped, getLocalizedString returns keys as they are until strings are set
     * again. Each remote file fetcher is also marked invalid.
     */
    public final void resetSessionState() {
        this.localizer = null;
        invalidateFetchers();
        // Only a notifier that already exists is reset, because getNotifier would otherwise build
        // one just to reset it.
        if (this.notifier != null) {
            getNotifier().reset();
        }
    }

    public final boolean isChinaLocale() {
        // The location override of the developer settings stands in for the server's country.
        if (NetworkStatus.Connectivity.locationOverride != null) {
            return NetworkStatus.Connectivity.locationOverride.equals("cn");
        }
        return this.platform != null && this.platform.equals("cn");
    }

    /**
     * Compares with the thread that constructed the manager, unlike assertUiThread, which asks
     * Looper for the main thread.
     */
    public final boolean isUiThread() {
        return Thread.currentThread() == this.mainThread;
    }

    public final void postToMain(Runnable r) {
        this.mainHandler.post(r);
    }

    public final void postToMainDelayed(Runnable r, long delay) {
        this.mainHandler.postDelayed(r, delay);
    }

    /**
     * Already on that thread, the action runs inline and completes before this returns; otherwise
     * it is queued.
     */
    public final void runOnMainThread(Runnable action) {
        if (isUiThread()) {
            action.run();
        } else {
            postToMain(action);
        }
    }

    /**
     * Same as postToMainDelayed with the arguments swapped.
     */
    public final void postDelayedToMain(long delayMillis, Runnable r) {
        this.mainHandler.postDelayed(r, delayMillis);
    }

    /**
     * From API 11 on, the runnable goes to AsyncTask's shared thread pool. Below that it goes to
     * the handler's queue, where tasks run one at a time.
     */
    @SuppressLint("NewApi")
    public final void executeBackground(Runnable r) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        } else {
            this.handler.post(r);
        }
    }

    /**
     * The delay is in milliseconds. The same handler also serves executeBackground on older
     * platforms.
     */
    public final void postDelayedOnHandler(int delayMillis, Runnable r) {
        this.handler.postDelayed(r, delayMillis);
    }

    public final void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }

    /**
     * All three sync queries report false while no SyncState has been set.
     */
    public final boolean isSyncComplete() {
        return this.syncState != null && this.syncState.complete;
    }

    public final boolean isSyncing() {
        return this.syncState != null && this.syncState.isRunning();
    }

    public final boolean hasPendingSync() {
        return this.syncState != null && this.syncState.pending;
    }

    public final void markFirstLaunchDone() {
        AndroidUtil.apply(this.prefs.edit().putBoolean("do_first_launch", false));
    }

    /**
     * Defaults to false. It reads true only after restartForFirstRun stores it, and until
     * markFirstLaunchDone clears it.
     */
    public final boolean isFirstLaunch() {
        return this.prefs.getBoolean("do_first_launch", false);
    }

    /**
     * Reports the enablePush flag of the current config, which comes from defaults until the user
     * is loaded.
     */
    public final boolean isServiceConfigured() {
        return getServiceConfig().enablePush;
    }

    public final boolean isFeedsFrozen() {
        return this.prefs.getBoolean("freeze_feeds", false);
    }

    /**
     * Setting a section also forgets lastBundle.
     */
    public final void setActiveSection(FeedItem2 section) {
        this.activeSection = section;
        this.lastBundle = null;
    }

    public final FeedItem2 getActiveSection() {
        return this.activeSection;
    }

    public final void clearActiveSection() {
        this.activeSection = null;
    }

    /**
     * Hands out the active section only to a cover-stories section; any other section gets null.
     */
    public final FeedItem2 getActiveSectionFor(Section s) {
        if (this.activeSection == null || !s.isCoverStories()) {
            return null;
        }
        return this.activeSection;
    }

    public final void addObserver(Observer<FlipboardManager, ManagerMessage, Object> o) {
        this.observers.addObserver(o);
    }

    public final void removeObserver(Observer<FlipboardManager, ManagerMessage, Object> o) {
        this.observers.removeObserver(o);
    }

    /**
     * Returns the session's own list object, as held by userSession.
     */
    public final List<Section> getUserSections() {
        return this.userSession.sections;
    }

    /**
     * Collects the items whose commentary has expired as of now: each item, the linked section of
     * section items and section covers, and each child item. The ids go out in one request, and
     * the map lets the callback find each item by social id. A repeated id appears twice in the
     * list but once in the map.
     */
    public final void prefetchSections(List<FeedItem2> sections) {
        // Null or empty input sends nothing.
        if (sections != null && sections.size() != 0) {
            long now = System.currentTimeMillis();
            Map m = new HashMap<>();
            List<String> remoteIds = new ArrayList<>();
            for (FeedItem2 fi : sections) {
                if (fi.commentaryExpired(now)) {
                    m.put(fi.getSocialId(), fi);
                    remoteIds.add(fi.getSocialId());
                }
                if ((fi.isSectionItem() || "sectionCover".equals(fi.type)) && fi.sectionLink != null && fi.sectionLink.socialId != null
                        && fi.sectionLink.commentaryExpired(now)) {
                    m.put(fi.sectionLink.socialId, fi.sectionLink);
                    remoteIds.add(fi.sectionLink.socialId);
                }
                if (fi.items != null && fi.items.size() > 0) {
                    for (FeedItem2 ind : fi.items) {
                        if (ind.commentaryExpired(now)) {
                            m.put(ind.getSocialId(), ind);
                            remoteIds.add(ind.getSocialId());
                        }
                    }
                }
            }
            // The same now used for the expiry tests is handed to the callback together with the
            // map.
            manager.fetchSectionsByIds(remoteIds, new CommentaryUpdateCallback(this, m, now));
        }
    }

    /**
     * Delegates to cacheHelper, which the constructor assigns only after the first setUserSession
     * call.
     */
    public final void fetchSectionsByIds(List<String> ids, CommentaryCallback callback) {
        this.cacheHelper.fetchCommentary(ids, callback);
    }

    /**
     * Unlike prefetchSections, every item is requested regardless of expiry. Only section items,
     * and not sectionCover items, add their linked section.
     */
    public final void loadSectionsWithCovers(List<FeedItem2> sections, CommentaryCallback callback) {
        if (sections != null && sections.size() != 0) {
            Map m = new HashMap<>();
            List<String> remoteIds = new ArrayList<>();
            for (FeedItem2 fi : sections) {
                m.put(fi.getSocialId(), fi);
                remoteIds.add(fi.getSocialId());
                if (fi.isSectionItem() && fi.sectionLink != null && fi.sectionLink.socialId != null) {
                    m.put(fi.sectionLink.socialId, fi.sectionLink);
                    remoteIds.add(fi.sectionLink.socialId);
                }
                if (fi.items != null && fi.items.size() > 0) {
                    for (FeedItem2 ind : fi.items) {
                        m.put(ind.getSocialId(), ind);
                        remoteIds.add(ind.getSocialId());
                    }
                }
            }
            // remoteIds is also handed to the callback, along with the caller's own callback.
            fetchSocialList(this.userSession, remoteIds, new LoadSectionsWithCoversCallback(this, m, callback, remoteIds));
        }
    }

    /**
     * Wraps the caller's observer in CreateAccountCallback and sends the request with the current
     * session.
     */
    public FlapRequest createAccount(String username, String password, String email, String realName, String image,
            Observer<FlipboardManager, OperationResult, Object> callback) {
        return createAccount(this.userSession, username, password, email, realName, image, new CreateAccountCallback(this, callback));
    }

    /**
     * Reads instance.userSession, which is the same session as this.userSession.
     */
    public final FlapRequest requestAccountCheck(String accountId, Observer<FlipboardManager, OperationResult, Object> callback) {
        SectionStore user = instance.userSession;
        AccountCheckCallback accountCheckCallback = new AccountCheckCallback(this, callback);
        return new CreateWithSsoRequest(this, user).execute(accountId, accountCheckCallback);
    }

    public final FlapRequest signUpAccount(String username, String email, String password, Observer<FlipboardManager, OperationResult, Object> callback) {
        SectionStore user = this.userSession;
        SignUpCallback signUpCallback = new SignUpCallback(this, callback);
        return new UpdateProfileRequest(this, user).updateProfile(username, email, password, signUpCallback);
    }

    public final FlapRequest loginWithPassword(String username, String password, boolean signup, Observer<FlipboardManager, OperationResult, Object> callback) {
        SectionStore user = this.userSession;
        LoginPasswordCallback loginCallback = new LoginPasswordCallback(this, callback);
        return new LoginTask(this, user).login(username, password, signup, false, loginCallback);
    }

    /**
     * The new session gets the login's accounts before it is installed. The caller hears back only
     * once that session reports ready.
     */
    public final void loginWithToken(LoginResult loginResult, Observer<FlipboardManager, OperationResult, Object> callback) {
        String uid = String.valueOf(loginResult.userid);
        SectionStore sectionStore = new SectionStore(uid);
        sectionStore.setAccounts(loginResult.accounts, loginResult.otherAccounts);
        setUserSession(sectionStore);
        sectionStore.onReady(new LoginTokenCallback(this, sectionStore, callback));
    }

    /**
     * Returns the single fetcher for a file name, creating it under the map's lock on first
     * request. The listener is added outside the lock. Each call with a listener adds it, so
     * callers that register every time are called more than once.
     */
    public final RemoteWatchedFile getSectionFetcher(String filename, FileListener listener) {
        RemoteWatchedFile fetcher;
        synchronized (this.sectionFetchers) {
            fetcher = this.sectionFetchers.get(filename);
            if (fetcher == null) {
                fetcher = new RemoteWatchedFile(filename);
                this.sectionFetchers.put(filename, fetcher);
            }
        }
        if (listener != null) {
            fetcher.addListener(listener);
        }
        return fetcher;
    }

    public final File getSharedDir() {
        return this.sharedDir;
    }

    /**
     * Deletes the entries directly inside the shared folder. File.delete fails on folders that
     * still hold files, so those remain.
     */
    public final void clearSharedDir() {
        for (String filename : this.sharedDir.list()) {
            new File(this.sharedDir, filename).delete();
        }
    }

    private void invalidateFetchers() {
        synchronized (this.sectionFetchers) {
            for (RemoteWatchedFile file : this.sectionFetchers.values()) {
                file.invalidate();
            }
        }
    }

    /**
     * Stores the login's accounts on the session, then looks for the first account of the given
     * service, first in accounts and then in otherAccounts. A match in otherAccounts, or a
     * disabled service, gives the callback null; any other match is added as a section. With no
     * match the callback is not called, and the method itself returns null.
     */
    public final Section addSectionForAccount(String service, LoginResult account, Observer<FlipboardManager, Section, Object> callback) {
        this.userSession.setAccounts(account.accounts, account.otherAccounts);
        AccountData accountData;
        boolean fromOtherAccounts;
        if (account.accounts != null) {
            AccountData found = null;
            Iterator<AccountData> iterator = account.accounts.iterator();
            while (iterator.hasNext()) {
                AccountData candidate = iterator.next();
                if (candidate.service != null && candidate.service.equals(service)) {
                    found = candidate;
                    break;
                }
            }
            fromOtherAccounts = false;
            if (found == null) {
                Iterator<AccountData> otherIterator = account.otherAccounts.iterator();
                while (otherIterator.hasNext()) {
                    AccountData candidate = otherIterator.next();
                    if (candidate.service != null && candidate.service.equals(service)) {
                        found = candidate;
                        fromOtherAccounts = true;
                        break;
                    }
                }
            }
            accountData = found;
        } else {
            fromOtherAccounts = false;
            accountData = null;
        }
        if (accountData != null) {
            Section s;
            if (fromOtherAccounts) {
                s = null;
            } else if (getOrCreateService(accountData.service) != null && !getOrCreateService(accountData.service).enabled) {
                s = null;
            } else {
                s = this.userSession.addSection(new Section(accountData));
            }
            callback.onChange(this, s, null);
        }
        return null;
    }

    /**
     * Does nothing when the session has no account for the service. Otherwise it removes the
     * account and service, clears the service's settings store, cancels its requests, logs a
     * logout event and resets each section of that service.
     */
    public final void logoutService(String serviceId) {
        long startTime = System.currentTimeMillis();
        Account account = this.userSession.getAccount(serviceId);
        if (account != null) {
            this.userSession.removeAccounts(Collections.singletonList(account));
            this.userSession.removeService(serviceId);
            // The settings class name is the id with its first letter upper-cased, so googlereader
            // gives flipboard.settings.Googlereader. serviceId must be non-empty here.
            String settingsClass = StringUtil.format("flipboard.settings.%s%s", serviceId.substring(0, 1).toUpperCase(), serviceId.substring(1));
            try {
                AndroidUtil.apply(Settings.getPrefsFor(Class.forName(settingsClass)).edit().clear());
            } catch (ClassNotFoundException e) {
                // not every service has its own settings class
            }
            FlapClient client = getSelf();
            SectionStore user = this.userSession;
            new CancelRequestsTask(client, user).execute(serviceId);
            // The duration logged is the time from entering the method to this point.
            UsageEvent.submit("logout", null, System.currentTimeMillis() - startTime, serviceId, null, null, null);
            AndroidUtil.updateUserIds(manager.userSession.uid, manager.trackingUuid, serviceId);
            for (Section s : manager.userSession.sections) {
                if (s.getServiceName().equals(serviceId)) {
                    s.reset();
                }
            }
        }
    }

    /**
     * Runs the reset on the UI thread, inline when already there.
     */
    public final void resetUser() {
        serviceLog.warn("User reset by flap", new Object[0]);
        runOnMainThread(new ResetUserRunnable(this));
    }

    /**
     * Stores do_first_launch so that isFirstLaunch reports true, finishes the caller, broadcasts
     * quit and starts the first-run screen.
     */
    public final void restartForFirstRun(FlipboardActivity activity) {
        AndroidUtil.apply(this.prefs.edit().putBoolean("do_first_launch", true));
        AndroidUtil.updateUserIds(manager.userSession.uid, manager.trackingUuid, "flipboard");
        if (activity != null) {
            activity.finish();
        }
        sendQuitBroadcast();
        // With no activity, the app context builds the intent. Starting always goes through the
        // app context, which is why NEW_TASK is added.
        Intent firstIntent = new Intent(activity == null ? this.appContext : activity, FirstRunActivity.class);
        firstIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.appContext.startActivity(firstIntent);
    }

    /**
     * A pending dialogCallback is answered with null and cleared even if it throws. Only when none
     * is pending does MaintenanceRunnable run for the current screen.
     */
    public final void dismissDialog() {
        if (this.dialogCallback != null) {
            try {
                this.dialogCallback.onResult(null);
            } finally {
                this.dialogCallback = null;
            }
        } else {
            FlipboardActivity activity = this.currentActivity;
            if (activity != null) {
                runOnMainThread(new MaintenanceRunnable(activity, this));
            }
        }
    }

    public final void sendQuitBroadcast() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("flipboard.app.QUIT");
        this.appContext.sendBroadcast(broadcastIntent);
    }

    /**
     * Shows at most one relogin dialog until clearReloginShown is called. The flag is set even
     * when no screen is showing, so a prompt requested then is dropped, not queued.
     */
    public final void showReloginPrompt(String serviceId) {
        if (serviceId != null && !this.reloginShown) {
            ConfigService s = getOrCreateService(serviceId);
            this.reloginShown = true;
            FlipboardActivity activity = this.currentActivity;
            if (activity != null) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setTitle(StringUtil.format(this.appContext.getString(StringIds.reloginTitleFormat), s.getName()));
                dialog.setMessage(StringUtil.format(this.appContext.getString(StringIds.reloginMessageFormat), s.getName()));
                dialog.setNegativeButton(StringIds.cancelButton);
                dialog.setPositiveButton(StringIds.reloginButton);
                dialog.setListener(new ReloginDialogListener(this, serviceId, activity));
                dialog.show(activity.getDialogFragmentManager(), "relogin");
            }
        }
    }

    /**
     * uid 0 marks the guest session elsewhere in this class: refreshAccountData skips it, and
     * setUserSession may issue a new tracking id for it.
     */
    public final void switchToGuestSession() {
        SectionStore guestSession = new SectionStore("0");
        guestSession.initGuest();
        setUserSession(guestSession);
    }

    /**
     * Passing a different object runs the full switch, while passing the current session only
     * refreshes the saved ids. For a new uid, the old session's requests are cancelled and it is
     * closed now, or 500 ms later through DisposeSectionStoreRunnable when busy. The old user's
     * server push entry is dropped before userSession changes, so it goes out with the old
     * session; registration for the new user runs afterwards.
     */
    public final void setUserSession(SectionStore sectionStore) {
        if (this.userSession != sectionStore) {
            boolean sameUser;
            if (this.userSession != null) {
                SectionStore oldSession = this.userSession;
                sameUser = oldSession.uid.equals(sectionStore.uid);
                if (!sameUser) {
                    AndroidUtil.updateUserIds(sectionStore.uid, this.trackingUuid, "flipboard");
                    cancelRequests(oldSession);
                    if (!oldSession.isBusy()) {
                        oldSession.close();
                    } else {
                        postDelayedOnHandler(500, new DisposeSectionStoreRunnable(this, oldSession));
                    }
                }
            } else {
                sameUser = false;
            }
            // Read once so that both push branches see the same flag. It comes from defaults while
            // the user is not loaded.
            boolean enableGcm = getServiceConfig().enablePush;
            String registrationId;
            boolean wasUnregistered;
            if (!sameUser) {
                registrationId = GCMRegistrar.getRegistrationId(this.appContext);
                // Push is moved only away from a signed-in old session. With a registration id and
                // a signed-in new session, the server entry is dropped and the same id is
                // registered again below. Otherwise the device is unregistered as needed.
                if (this.userSession != null && this.userSession.isLoggedIn() && enableGcm) {
                    if (registrationId != null && !registrationId.equals("") && sectionStore.isLoggedIn()) {
                        unregisterGcm(this.appContext, registrationId);
                        wasUnregistered = true;
                    } else {
                        unregisterIfNeeded(registrationId);
                        wasUnregistered = false;
                    }
                } else {
                    wasUnregistered = false;
                }
            } else {
                wasUnregistered = false;
                registrationId = null;
            }
            this.userSession = sectionStore;
            // A moved id is registered on the server directly. Otherwise registerForPush decides
            // whether a fresh id is needed.
            if (!sameUser && enableGcm) {
                if (wasUnregistered) {
                    scheduleGcmRegister(this.appContext, registrationId);
                } else {
                    registerForPush(registrationId);
                }
            }
            // With push off, any existing registration is removed. For the same user
            // registrationId is null, so nothing happens.
            if (!enableGcm) {
                unregisterIfNeeded(registrationId);
            }
            notifySectionsReset();
            // Observers hear of the reset before the new session starts loading its state.
            sectionStore.loadState(new SectionStoreCallback(this, sectionStore));
        }
        SharedPreferences uidstate = getUidPrefs();
        // a new tracking id is issued when none exists or when a signed-in user becomes a guest
        if (this.trackingUuid == null || ("0".equals(this.userSession.uid) && !"0".equals(uidstate.getString("uid", null)))) {
            // Example: uid-prefs still holds 123 and the guest session 0 is now current, so a
            // fresh random UUID replaces the old tracking id.
            this.trackingUuid = UUID.randomUUID().toString();
        }
        // All three ids are written in one apply, so uid-prefs matches the current session.
        AndroidUtil.apply(uidstate.edit().putString("uid", this.userSession.uid).putString("udid", this.udid).putString("tuuid", this.trackingUuid));
        AndroidUtil.updateUserIds(this.userSession.uid, this.trackingUuid, null);
    }

    /**
     * Also clears the active section before observers see the new list.
     */
    final void notifySectionsReset() {
        this.activeSection = null;
        this.observers.notifyObservers(ManagerMessage.RESET_SECTIONS, this.userSession.sections);
    }

    /**
     * Only a source named Sstream, in any letter case, may set the tracking id; other sources are
     * ignored.
     */
    public final void setTrackingUuid(String source, String value) {
        if (source.equalsIgnoreCase("Sstream")) {
            this.trackingUuid = value;
        }
    }

    /**
     * Tells observers that sections were added, removed, moved or loaded.
     */
    final void notifySectionsChanged() {
        // Sends the same RESET_SECTIONS message as notifySectionsReset but keeps the active
        // section.
        this.observers.notifyObservers(ManagerMessage.RESET_SECTIONS, this.userSession.sections);
    }

    public final void notifyTocCreated() {
        this.observers.notifyObservers(ManagerMessage.TOC_SECTIONS_CREATED, this.userSession.sections);
    }

    final void notifySectionsUpdating(boolean updating) {
        this.observers.notifyObservers(ManagerMessage.SOME_SECTIONS_NEED_UPDATING, Boolean.valueOf(updating));
    }

    /**
     * Guest sessions are skipped. For other sessions, a SyncCallback for this session is added to
     * the sections, accounts and userstate fetchers.
     */
    final void refreshAccountData(SectionStore sectionStore) {
        if (!sectionStore.uid.equals("0")) {
            for (String file : new String[]{"sections", "accounts", "userstate"}) {
                getSectionFetcher(file, new SyncCallback(this, sectionStore));
            }
        }
    }

    public final Context getContext() {
        return this.appContext;
    }

    public final SectionStore getUserSession() {
        return this.userSession;
    }

    /**
     * Flags a comment on the item; the comment's id is the flagged object.
     */
    public final void reportComment(FeedItem2 item, String commentId, ResultCallback callback) {
        new FlagItemRequest(this, this.userSession).execute(item.sectionID, commentId, item.sourceLink, "comment", callback);
    }

    public final String getUdid() {
        return this.udid;
    }

    public final String getTrackingUuid() {
        return this.trackingUuid;
    }

    public final int getUdidPrefix() {
        return this.udidPrefix;
    }

    public final DownloadManager getUrlUtil() {
        return this.sysInfo;
    }

    /**
     * The cast holds because the constructor passes a CookieStore to the superclass.
     */
    public final CookieStore getCookieStore() {
        return (CookieStore) this.cookieStore;
    }

    /**
     * The upload runs as an ImageUploadTask configured with the current session.
     */
    public final void uploadImage(byte[] data, String bitmapFormat, long fileSize, ResultCallback callback) {
        SectionStore user = this.userSession;
        new ImageUploadTask(this, user).configure(data, bitmapFormat, fileSize, callback);
    }

    public final void fetchUserData(String userId, ResultCallback callback) {
        SectionStore user = this.userSession;
        new UserDataTask(this, user).execute(userId, callback);
    }

    /**
     * Asks for the share link of a section; with invite set the link invites a contributor.
     */
    public final void submitShare(String sectionId, String title, String imageUrl, String emailAddress, String serviceName, boolean invite, ResultCallback callback) {
        SectionStore user = this.userSession;
        new SubmitShareTask(this, user).execute(sectionId, title, imageUrl, emailAddress, serviceName, invite, callback);
    }

    /**
     * Sends a ReserveUrlTask request with the current session.
     */
    public final void syncUserState(ResultCallback callback) {
        SectionStore user = this.userSession;
        new ReserveUrlTask(this, user).reserveUrl(callback);
    }

    /**
     * Sends a CheckUsernameTask request with the current session.
     */
    public final void fetchSectionData(String sectionRemoteId, ResultCallback callback) {
        SectionStore user = this.userSession;
        new CheckUsernameTask(this, user).execute(sectionRemoteId, callback);
    }

    /**
     * Synchronized on the manager, and returns the manager itself as a FlapClient.
     */
    public final synchronized FlapClient getSelf() {
        return this;
    }

    public final ConfigSetting getServiceConfig() {
        // defaults are used until the config has been loaded
        ConfigSetting config;
        if (!this.userLoaded) {
            config = new ConfigSetting();
        } else {
            config = this.serviceConfig;
        }
        return config;
    }

    /**
     * Blocks the calling thread until config.json is ready or 20 seconds pass. awaitReady is given
     * an absolute deadline, not a duration. The network is resumed for the fetch and paused again
     * only when it was paused before and no activity is started.
     */
    public final ConfigSetting fetchServiceConfig() {
        boolean wasPaused = NetworkStatus.instance.isPaused();
        NetworkStatus.instance.resume();
        RemoteWatchedFile configFetcher = getSectionFetcher("config.json", (FileListener) null);
        configFetcher.refresh();
        try {
            configFetcher.awaitReady(System.currentTimeMillis() + 20000L);
        } catch (InterruptedException e) {
            AppLog.MAIN.warn(e);
        }
        if (wasPaused && instance.activityCount == 0) {
            NetworkStatus.instance.pause();
        }
        // Returns defaults while the user is not loaded, even if the fetch succeeded.
        return instance.getServiceConfig();
    }

    /**
     * Unlike getServiceConfig, this checks the loaded config itself and ignores userLoaded.
     */
    public final boolean isConfigLoaded() {
        return this.serviceConfig != null;
    }

    public final boolean isAccountReady() {
        return this.accountReady;
    }

    /**
     * Adds each key from the config's userStateKeys that the session's state lacks, with its
     * configured default, or true when none is given. Existing values are left as they are, and
     * the state is saved only when a key was added.
     */
    public final void applyUserStateDefaults(SectionStore sectionStore) {
        if (this.serviceConfig != null && sectionStore != null) {
            List<String> keys = this.serviceConfig.userStateKeys;
            JsonMap configDefaults = instance.getServiceConfig().userStateDefaults;
            JsonMap defaults = configDefaults == null ? new JsonMap() : configDefaults;
            int size = keys != null ? keys.size() : 0;
            List<Pair<String, Boolean>> pairs = new ArrayList<>(size);
            if (keys != null) {
                for (String key : keys) {
                    pairs.add(new Pair<>(key, Boolean.valueOf(defaults.getBoolean(key, true))));
                }
            }
            // A session with no state starts from an empty map.
            JsonMap state = sectionStore.getState();
            if (state == null) {
                state = new JsonMap();
            }
            // new keys start disabled when every existing one is disabled
            boolean allDisabled = false;
            // The loop stops at the first value that is not false, and an empty state leaves the
            // flag false. Example: state a false and b false adds a new key as false, while a
            // false and b true gives the new key its default.
            for (Map.Entry entry : state.entrySet()) {
                allDisabled = entry.getValue().equals(false);
                if (!allDisabled) {
                    break;
                }
            }
            boolean changed = false;
            for (Pair<String, Boolean> pair : pairs) {
                if (!state.has(pair.first)) {
                    // A new key is true only when not every existing key is off and its default is
                    // true.
                    state.put(pair.first, !allDisabled && pair.second);
                    changed = true;
                }
            }
            if (changed) {
                sectionStore.setState(state);
            }
        }
    }

    /**
     * Drops three service ids only when both build flags are set; otherwise the same list object
     * is returned.
     */
    public static List<ConfigService> filterServices(List<ConfigService> list) {
        if (isChinaRelease && isSamsungStore) {
            List<ConfigService> filtered = new ArrayList<>();
            for (ConfigService service : list) {
                if (!service.id.equals("googlereader") && !service.id.equals("linkedin") && !service.id.equals("instagram")) {
                    filtered.add(service);
                }
            }
            list = filtered;
        }
        return list;
    }

    public final ConcurrentHashMap<String, ConfigService> getServicesMap() {
        return this.servicesMap;
    }

    public final List<ConfigService> getServiceList() {
        return this.serviceList;
    }

    public final boolean hasService(String serviceId) {
        if (serviceId != null) {
            String key = String.valueOf(serviceId);
            return this.servicesMap.containsKey(key);
        }
        return false;
    }

    /**
     * A null id is logged and replaced by the id twitter. A missing id gets an empty ConfigService
     * with only its id set, stored with putIfAbsent, so the result is never null.
     */
    public final ConfigService getOrCreateService(String serviceId) {
        if (serviceId == null) {
            serviceLog.warn("null service provided for getConfigService", new Object[0]);
            serviceId = String.valueOf("twitter");
        }
        ConfigService service = this.servicesMap.get(serviceId);
        if (service == null) {
            service = new ConfigService();
            service.id = serviceId;
            this.servicesMap.putIfAbsent(serviceId, service);
        }
        return service;
    }

    /**
     * Lists each known service the session has an account for. ConcurrentHashMap gives no
     * iteration order, so the list order is not fixed.
     */
    public final List<ConfigService> getLoggedInServices() {
        List<ConfigService> list = new ArrayList<>();
        if (this.userSession != null && this.servicesMap != null) {
            for (ConfigService service : this.servicesMap.values()) {
                if (this.userSession.getAccount(service.id) != null) {
                    list.add(service);
                }
            }
        } else {
            serviceLog.warn("User == null || serviceMap == null while trying to get logged in services", new Object[0]);
        }
        return list;
    }

    /**
     * Null gives null. Without loaded strings the key itself comes back, so callers may show raw
     * keys.
     */
    public final String getLocalizedString(String key) {
        if (key == null) {
            return null;
        }
        JsonMap strings = this.localizer;
        if (strings != null) {
            key = strings.getString(key);
        }
        return key;
    }

    /**
     * Each call adds another PopularSearchesCallback listener to the same popularSearches.json
     * fetcher.
     */
    public final void loadPopularSearches() {
        getSectionFetcher("popularSearches.json", new PopularSearchesCallback(this));
    }

    /**
     * Created empty on first request and kept for later calls.
     */
    public final RecommendedTopics getRecommendedTopics() {
        if (this.recommendedTopics == null) {
            this.recommendedTopics = new RecommendedTopics();
        }
        return this.recommendedTopics;
    }

    /**
     * An AdManager is built only when none exists, the enable_ads setting is on
     * (SettingsActivity's default when unset) and the heap limit reaches the threshold. Below the
     * threshold, each call logs an Ads Unsupported event with the heap size. In every case the
     * current manager, possibly null, is returned.
     */
    public final AdManager getAdManager() {
        if (this.adsManager == null && this.prefs.getBoolean("enable_ads", SettingsActivity.enableAdsDefault)
                && Runtime.getRuntime().maxMemory() >= 49283072L) {
            this.adsManager = new AdManager(FlipboardApplication.instance);
        } else if (Runtime.getRuntime().maxMemory() < 49283072L) {
            UsageEvent event = new UsageEvent("event");
            event.set("id", "Ads Unsupported");
            event.set("memory", Long.valueOf(Runtime.getRuntime().maxMemory()));
            event.submit();
        }
        return this.adsManager;
    }

    /**
     * The next getAdManager call builds a new one if ads are still allowed.
     */
    public final void releaseAds() {
        if (this.adsManager != null) {
            this.adsManager.release();
            this.adsManager = null;
        }
    }

    /**
     * The player is built on first use while audioEnabled is set. When audioEnabled is off, the
     * existing player or null is returned.
     */
    public final AudioPlayer getAudioPlayer() {
        if (this.audioEnabled && this.audioPlayer == null) {
            this.audioPlayer = new AudioPlayer(FlipboardApplication.instance);
        }
        return this.audioPlayer;
    }

    /**
     * Reads the locale-specific list first. If opening or reading it raises an IOException, it
     * falls back to the build folder's own file, and an error there reaches the caller.
     */
    public final CategoryConfig loadFirstLaunchSections() throws IOException {
        String localeFolder = isChinaRelease ? this.appContext.getString(StringIds.firstLaunchFolderChina) : this.appContext.getString(StringIds.firstLaunchFolder);
        String buildFolder;
        if (isChinaRelease) {
            buildFolder = "chinabuild/";
        } else {
            buildFolder = "mainbuild/";
        }
        CategoryConfig sections;
        try {
            // The main build, for example, joins mainbuild/, the folder string resource and
            // firstLaunchSections.json.
            String path = buildFolder + localeFolder + "firstLaunchSections.json";
            InputStream stream = this.appContext.getAssets().open(path);
            try {
                sections = new JsonParser(stream).readSectionList();
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            InputStream stream = this.appContext.getAssets().open(buildFolder + "firstLaunchSections.json");
            try {
                sections = new JsonParser(stream).readSectionList();
            } finally {
                stream.close();
            }
        }
        return sections;
    }

    /**
     * Gives the task the database and table, then runs it inside a transaction. The work commits
     * only if execute returns normally; otherwise endTransaction rolls it back. finish runs in
     * both cases.
     */
    public final void runInTransaction(String table, DatabaseTask task) {
        SQLiteDatabase db = getDatabase();
        task.database = db;
        task.table = table;
        db.beginTransaction();
        try {
            task.execute();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            task.finish();
        }
    }

    /**
     * Opened once and kept open, under the manager's lock, so two threads cannot both open it.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (this.database == null) {
            this.database = new UserDatabaseHelper(this, this.appContext, "users-v6.db").getWritableDatabase();
        }
        return this.database;
    }

    public final boolean isOffline() {
        return this.offlineMode;
    }

    /**
     * Called as each screen starts. Pending stop and idle tasks are cancelled, so moving between
     * screens does not stop the app. Only the first screen of an inactive app begins an analytics
     * session and schedules AppStartTask after two seconds.
     */
    public final synchronized void onActivityStart(FlipboardActivity activity) {
        this.currentActivity = activity;
        cancelTimers();
        if (this.activityCount == 0 && !this.appActive) {
            Apsalar.a();
            Apsalar.startSession(FlipboardApplication.instance, "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");
            this.sharedTimer.schedule(this.startTask = new AppStartTask(this), 2000L);
        }
        this.activityCount++;
    }

    private void cancelTimers() {
        if (this.startTask != null) {
            this.startTask.cancel();
            this.startTask = null;
        }
        if (this.stopTask != null) {
            this.stopTask.cancel();
            this.stopTask = null;
        }
        if (this.idleTask != null) {
            this.idleTask.cancel();
            this.idleTask = null;
        }
    }

    /**
     * When the last screen stops while the app is active, a stop task runs after three seconds and
     * an idle task after the config's background timeout in seconds, chosen by whether the
     * connection is Wi-Fi. Cancelling first also drops a pending start task, so a screen that
     * stops within two seconds of the first start leaves the app inactive.
     */
    public final synchronized void onActivityStop(FlipboardActivity activity) {
        this.activityCount--;
        if (activity == this.currentActivity) {
            this.currentActivity = null;
        }
        // The paused notice is queued on handler and runs later, outside this lock.
        this.handler.post(new ActivityPausedRunnable(this));
        cancelTimers();
        if (this.activityCount == 0 && this.appActive) {
            this.sharedTimer.schedule(this.stopTask = new AppStopTask(this), 3000L);
            // Example: with backgroundTimeoutWifi set to 600 on Wi-Fi, the idle task fires after
            // 600000 ms.
            this.sharedTimer.schedule(this.idleTask = new AppBackgroundTask(this),
                    NetworkStatus.instance.isWifi() ? getServiceConfig().backgroundTimeoutWifi * 1000L : getServiceConfig().backgroundTimeout * 1000L);
        }
    }

    public final int getActivityCount() {
        return this.activityCount;
    }

    /**
     * Acts once per start cycle, and only while the start task set by onActivityStart is pending.
     * It refreshes offlineMode and resumes the network.
     */
    final synchronized void onAppStarted() {
        if (!this.appActive && this.startTask != null) {
            this.appActive = true;
            this.startTask = null;
            this.offlineMode = !AndroidUtil.isOnline(FlipboardApplication.instance);
            NetworkStatus.instance.resume();
            if (!this.offlineMode) {
                // String sets in preferences need API 11, so older platforms keep no launch
                // record.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // keep only the launches inside the configured window, then add this one
                    Set<String> launches = instance.prefs.getStringSet("active_user_key_app_launches", new HashSet<>());
                    // The set returned by preferences must not be modified, so the kept launches
                    // go into a new set. Example: with activeUserLaunchDays 7 and launches 3 and
                    // 10 days ago, the first is kept and now is added, giving two.
                    Set<String> recentLaunches = new HashSet<>();
                    ConfigSetting config = instance.getServiceConfig();
                    for (String launch : launches) {
                        long launchTime = Long.parseLong(launch);
                        if (System.currentTimeMillis() - launchTime < 86400000L * config.activeUserLaunchDays) {
                            recentLaunches.add(String.valueOf(launchTime));
                        }
                    }
                    recentLaunches.add(String.valueOf(System.currentTimeMillis()));
                    SharedPreferences.Editor editor = instance.prefs.edit();
                    editor.putStringSet("active_user_key_app_launches", recentLaunches);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Acts only while an idle task is pending, which onActivityStart cancels. It marks the app
     * inactive, pauses the network, releases ads on the UI thread and pauses audio.
     */
    final synchronized void onAppBackgrounded() {
        if (this.idleTask != null) {
            this.appActive = false;
            this.idleTask = null;
            NetworkStatus.instance.pause();
            if (this.adsManager != null) {
                runOnMainThread(new ReleaseAdsRunnable(this));
            }
            if (this.audioPlayer != null) {
                this.audioPlayer.pauseForBackground();
            }
        }
    }

    /**
     * Reports the feed of the most recently started screen, or null when none is current.
     */
    public final Section getCurrentSection() {
        FlipboardActivity activity = this.currentActivity;
        return activity != null ? activity.getFeedForReport() : null;
    }

    /**
     * Null URLs give null. Other URLs are passed to buildAuthenticatedUrl with the current
     * session.
     */
    public final String getSessionKey(String url) {
        return url == null ? null : buildAuthenticatedUrl(url, this.userSession);
    }

    /**
     * A preference file separate from flipboard_settings, holding uid, udid, tuuid and uidFrom.
     */
    private SharedPreferences getUidPrefs() {
        return this.appContext.getSharedPreferences("uid-prefs", Context.MODE_PRIVATE);
    }

    /**
     * Only the show_only_unread setting of Googlereader is acted on. Its current value is pushed
     * to every googlereader section.
     */
    public final void onSettingChanged(Class<? extends Settings> settingsClass, String key) {
        if (settingsClass == Googlereader.class && key.equals("show_only_unread")) {
            for (Section s : this.userSession.getSectionsForService("googlereader")) {
                s.setAdmin(Googlereader.show_only_unread);
            }
        }
    }

    /**
     * Marks each unread item, then makes one more call with a null item, which sends the collected
     * batch. Nothing is sent when every item was already read.
     */
    public static void markItemsRead(Section section, List<FeedItem2> items) {
        boolean marked = false;
        for (FeedItem2 item : items) {
            if (!item.read) {
                instance.markItemRead(section, item);
                marked = true;
            }
        }
        if (marked) {
            instance.markItemRead(section, (FeedItem2) null);
        }
    }

    // a null item sends the items collected so far
    public final void markItemRead(Section section, FeedItem2 item) {
        if (item != null) {
            // Only trackable unread items are queued. The section is scheduled to update and the
            // item is keyed by id, so a repeat has no effect.
            if (item.readTrackable && !item.read) {
                section.scheduleUpdate();
                item.read = true;
                this.pendingReadItems.put(item.id, item);
            }
        } else if (section != null && !this.pendingReadItems.isEmpty() && NetworkStatus.instance.isConnected() && !NetworkStatus.instance.isBandwidthLimited()) {
            // compareAndSet lets only one batch be in flight at a time. This method sets the flag
            // and never clears it.
            if (this.pendingRelogin.compareAndSet(false, true)) {
                // The queue is copied, so items marked while the request runs are not part of it.
                // Queued items are not removed here.
                Collection collection = new ArrayList<>(this.pendingReadItems.values());
                FlapClient client = manager.getSelf();
                SectionStore user = this.userSession;
                String remoteId = section.getRemoteId();
                MarkReadCallback callback = new MarkReadCallback(this, collection, section);
                if (collection.size() > 0) {
                    new ReadStateTask(client, user).markRead(remoteId, collection, callback);
                }
            }
        }
    }

    /**
     * Registers crash reporting once per manager, with a listener that holds the package name.
     */
    public final void initHockeyApp(Activity activity) {
        if (!this.hockeyStarted) {
            String packageName = activity.getPackageName();
            this.hockeyStarted = true;
            CrashManager.register(activity, "YOUR_HOCKEYAPP_APP_ID", new HockeyAppCrashListener(this, packageName));
        }
    }

    /**
     * Runs three checks in order: an update alert, a one-time update-check registration, then a
     * rate prompt. Showing an update alert returns early, so the later steps wait for a call that
     * shows none.
     */
    public final void checkUpdateAlert(Activity activity) {
        int launchCount = FlipboardApplication.getLaunchCount();
        ConfigSetting feed = getServiceConfig();
        long now = System.currentTimeMillis();
        long lastTime = this.prefs.getLong("rate_time", 0L);
        int count = this.prefs.getInt("update_alert_count", 0);
        // A maxUpdateAlerts of zero or less means the number of alerts is not capped.
        boolean alertTooMany = feed.maxUpdateAlerts > 0 && count >= feed.maxUpdateAlerts;
        long installedVersion = parseVersion(getAppVersion());
        // Allows at most one alert per day, measured from rate_time, which the rate prompt also
        // sets. It also requires more than minLaunchesForUpdateAlert launches.
        if (!alertTooMany && lastTime < now - 86400000L && launchCount > feed.minLaunchesForUpdateAlert) {
            String feedAppVersion = getServiceConfig().appLatestVersion;
            boolean feedHigherThanInstalled = feedAppVersion != null && parseVersion(feedAppVersion) > installedVersion;
            // Shown when the config names a newer latest version, or a minimum above the installed
            // one. Versions are compared as parseVersion numbers.
            if (feedHigherThanInstalled || isUpdateRequired(installedVersion)) {
                SharedPreferences.Editor editor = this.prefs.edit().putLong("rate_time", now);
                count++;
                AndroidUtil.apply(editor.putInt("update_alert_count", count));
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setListener(new UpdateDialogListener(this, activity));
                dialog.setPositiveButton(StringIds.updateButton);
                String title;
                String message;
                // A required update gets no cancel button.
                if (isUpdateRequired(installedVersion)) {
                    title = getLocalizedString(appUpdateRequiredAlertTitleKey);
                    message = getLocalizedString(appUpdateRequiredAlertMessageKey);
                    UsageEvent event = new UsageEvent("user-notification");
                    event.set("reason", "update forced");
                    event.submit();
                } else {
                    title = getLocalizedString(appUpdateAlertTitleKey);
                    message = getLocalizedString(appUpdateAlertMessageKey);
                    dialog.setNegativeButton(StringIds.cancelButton);
                    UsageEvent event2 = new UsageEvent("user-notification");
                    event2.set("reason", "update available");
                    event2.submit();
                }
                // Without localized text for both title and message the dialog is skipped, though
                // the count and time are already saved.
                if (title != null && message != null) {
                    dialog.setTitle(title);
                    dialog.setMessage(message);
                    dialog.show(((FlipboardActivity) activity).getDialogFragmentManager(), "upgrade");
                }
                return;
            }
        }
        // Update checks are registered once per manager, and only where AndroidUtil allows them.
        if (!this.hockeyChecked) {
            this.hockeyChecked = true;
            if (AndroidUtil.allowsUpdateChecks(activity)) {
                UpdateManager.register(activity, "https://api1.hockeyapp.net/", "YOUR_HOCKEYAPP_APP_ID");
            }
        }
        SharedPreferences uidstate = instance.prefs;
        ConfigSetting serverSettings = instance.getServiceConfig();
        // The first check seeds the last-crash time with now, so days since a crash are counted
        // from then.
        long crashTime = uidstate.getLong("happy_user_key_last_crash", 0L);
        if (crashTime == 0L) {
            crashTime = System.currentTimeMillis();
            SharedPreferences.Editor sharedPrefsEditor = instance.prefs.edit();
            sharedPrefsEditor.putLong("happy_user_key_last_crash", crashTime);
            AndroidUtil.apply(sharedPrefsEditor);
        }
        boolean happyUser;
        // A happy user must meet every threshold: days since the crash, flips and detail views
        // since the crash, device eligibility, services, launches, magazines and, if required, an
        // account of the app's own service.
        if (System.currentTimeMillis() - crashTime < serverSettings.happyUserDaysSinceCrash * 86400000L) {
            happyUser = false;
        } else if (uidstate.getInt("happy_user_key_flips_since_last_crash", 0) < serverSettings.happyUserFlips) {
            happyUser = false;
        } else if (uidstate.getInt("happy_user_key_detail_views_since_last_crash", 0) < serverSettings.happyUserDetailViews) {
            happyUser = false;
        } else if (serverSettings.happyUserRequireDevice && !AndroidUtil.isDeviceEligible()) {
            happyUser = false;
        } else {
            int services = instance.getLoggedInServices().size();
            instance.getOrCreateService("flipboard");
            // The app's own account is not counted as a service, so three signed-in services that
            // include it count as two.
            if ((instance.userSession.getAccount("flipboard") != null ? services - 1 : services) < serverSettings.happyUserServices) {
                happyUser = false;
            } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? instance.getServiceConfig().happyUserLaunches
                    : instance.prefs.getStringSet("active_user_key_app_launches", new HashSet<>()).size()) < serverSettings.happyUserLaunches) {
                happyUser = false;
            } else if (instance.userSession.getMagazines().size() < serverSettings.happyUserSections) {
                happyUser = false;
            } else if (serverSettings.happyUserRequireFlipboardAccount && instance.userSession.getAccount("flipboard") == null) {
                happyUser = false;
            } else {
                happyUser = true;
            }
        }
        // A rate prompt is possible only when the config has a rateUrl.
        boolean ratePromptEnabled = feed != null && feed.rateUrl != null;
        if (ratePromptEnabled) {
            String previousRatePromptState = this.prefs.getString("rate_state", null);
            int rateLaunch = this.prefs.getInt("rate_launch", 0);
            // A yes or no answer ends rate prompts for good. A later answer waits
            // rateLaterInterval seconds instead.
            boolean userFinishedRatePrompt = previousRatePromptState != null && (previousRatePromptState.equals("no") || previousRatePromptState.equals("yes"));
            if (userFinishedRatePrompt) {
                ratePromptEnabled = false;
            } else if (lastTime == 0L) {
                ratePromptEnabled = false;
                AndroidUtil.apply(this.prefs.edit().putInt("rate_launch", FlipboardApplication.getLaunchCount()).putLong("rate_time", now));
            } else if (previousRatePromptState != null && previousRatePromptState.equals("later") && now < lastTime + feed.rateLaterInterval * 1000.0F) {
                ratePromptEnabled = false;
            } else if (now < lastTime + feed.rateTimeInterval * 1000.0F) {
                ratePromptEnabled = false;
            } else if (launchCount < feed.rateLaunchInterval + rateLaunch) {
                ratePromptEnabled = false;
            } else if (feed.rateOnlyHappyUsers && !happyUser) {
                ratePromptEnabled = false;
            }
            // A happy user who is not shown the prompt for another reason is logged, unless the
            // user already gave a final answer.
            if (!ratePromptEnabled && !userFinishedRatePrompt && happyUser) {
                UsageEvent.logEvent("happy user without rate me prompt");
            }
        }
        if (ratePromptEnabled) {
            showRatePrompt(activity);
        }
    }

    /**
     * Stores the launch count and time before showing, which restarts the rate intervals and the
     * daily update-alert limit.
     */
    public final void showRatePrompt(Activity activity) {
        AndroidUtil.apply(this.prefs.edit().putInt("rate_launch", FlipboardApplication.getLaunchCount()).putLong("rate_time", System.currentTimeMillis()));
        UsageEvent event = new UsageEvent("user-notification");
        event.set("reason", "rate");
        event.submit();
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setTitle(StringIds.rateTitle);
        confirmDialog.setMessage(StringIds.rateMessage);
        confirmDialog.setPositiveButton(StringIds.ratePositiveButton);
        confirmDialog.setNeutralButton(StringIds.rateNeutralButton);
        confirmDialog.setNegativeButton(StringIds.rateNegativeButton);
        confirmDialog.setListener(new RateDialogListener(this, activity));
        confirmDialog.show(((FlipboardActivity) activity).getDialogFragmentManager(), "rate_me");
    }

    /**
     * Only a config appMinimumVersion above the installed version forces an update; without one,
     * no update is forced.
     */
    private boolean isUpdateRequired(long installedVersion) {
        String feedRequiredVersion = getServiceConfig().appMinimumVersion;
        return feedRequiredVersion != null && parseVersion(feedRequiredVersion) > installedVersion;
    }

    /**
     * The launch count for this version starts again at 1.
     */
    public final void saveLaunchedVersion(String lastLaunchedVersion) {
        AndroidUtil.apply(this.prefs.edit().putString("lastLaunchedVersion", lastLaunchedVersion).putInt("currentVersionLaunchCount", 1));
    }

    /**
     * Resetting update_alert_count lets update alerts be shown again for the new minor version, up
     * to maxUpdateAlerts.
     */
    public final void saveMinorVersion(String minorVersion) {
        AndroidUtil.apply(this.prefs.edit().putInt("update_alert_count", 0).putString("lastLaunchedMinorVersion", minorVersion));
    }

    /**
     * A change is saved under the flipster preference and invalidates every fetcher. The flag also
     * decides whether assertUiThread throws and whether onSectionUpdate shows its message.
     */
    public final void setFlipsterEnabled(boolean flipster) {
        if (this.flipsterEnabled != flipster) {
            this.flipsterEnabled = flipster;
            AndroidUtil.apply(this.prefs.edit().putBoolean("flipster", flipster));
            invalidateFetchers();
        }
    }

    /**
     * The config value is in seconds. Zero, a negative value or no config gives one hour; for
     * example, 900 becomes 900000 ms.
     */
    final long getRefreshInterval() {
        long interval;
        if (this.serviceConfig != null) {
            interval = this.serviceConfig.refreshInterval;
        } else {
            interval = 0L;
        }
        return interval <= 0L ? 3600000L : interval * 1000L;
    }

    // packs up to four dotted version parts into one comparable number
    private static long parseVersion(String ver) {
        // Everything from the first character that is neither a digit nor a dot is cut, so
        // 2.1.3-beta reads as 2.1.3.
        ver = ver.replaceFirst("[^0-9.].*$", "");
        StringTokenizer tokenizer = new StringTokenizer(ver, ".");
        long unique = 0L;
        // The parts get the weights 1000^3, 1000^2, 1000 and 1, so 2.1.3 gives 2001003000. A fifth
        // part is ignored, and a part of 1000 or more spills into the next weight.
        for (int i = 3; tokenizer.hasMoreTokens() && i >= 0; i--) {
            unique += (long) Integer.parseInt(tokenizer.nextToken()) * (long) Math.pow(1000.0, i);
        }
        return unique;
    }

    public final void uploadFile(Context context, String sourceURL, String state, String docURL, String oauthKey, String oauthSecret, String name, String email,
            String location, String title, String comment, String url, String partnerName, File file, UploadObserver caller) {
        // FileDownloadTask runs with the OAuth key, and FileUploadCallback carries all the other
        // arguments together with the caller's observer.
        new FileDownloadTask(this).execute(oauthKey, new FileUploadCallback(this, caller, context, sourceURL, state, docURL, oauthKey, oauthSecret, name, email, location, title, comment, url, partnerName, file));
    }

    /**
     * Created with the app context on first use.
     */
    public final ServiceLogin getNotifier() {
        if (this.notifier == null) {
            this.notifier = new ServiceLogin(this.appContext);
        }
        return this.notifier;
    }

    /**
     * The last edition flagged as selected wins. With none flagged, the previous selectedEdition
     * stays.
     */
    public final void setEditions(List<EditionInfo> editions) {
        this.editionList = editions;
        for (EditionInfo ed : editions) {
            if (ed.selected) {
                this.selectedEdition = ed;
            }
        }
    }

    /**
     * Choosing the system language and the system locale together removes both keys; any other
     * pair stores both. The contentGuide.json fetcher, if one exists, is then invalidated.
     */
    public final void setContentGuide(String language, String locale) {
        SharedPreferences.Editor prefsEditor = this.prefs.edit();
        if (language.equals("language_system") && locale.equals("locale_system")) {
            prefsEditor.remove("content_guide_language").remove("content_guide_locale");
        } else {
            prefsEditor.putString("content_guide_language", language).putString("content_guide_locale", locale);
        }
        AndroidUtil.apply(prefsEditor);
        synchronized (this.sectionFetchers) {
            if (this.sectionFetchers.get("contentGuide.json") != null) {
                this.sectionFetchers.get("contentGuide.json").invalidate();
            }
        }
    }

    public static void logInit() {
    }

    /**
     * Applies only to services that both show and support limited access. No account or no
     * subscription gets the sign-up texts; an inactive subscription or an enterprise user gets the
     * renew texts; an active subscription shows nothing. The dialog also needs both resource ids
     * above zero and a running activity. Returns whether it was shown.
     */
    public final boolean showLimitedAccessAlert(FlipboardActivity activity, String serviceName, boolean enterpriseUser, ActionCallback callback) {
        boolean shown = false;
        assertUiThread("FlipboardManager:tryShowLimitedAccessAlertForService");
        ConfigService serviceConfig = instance.getOrCreateService(serviceName);
        int titleResId;
        int messageResId;
        if (serviceConfig.showLimitedAccess && serviceConfig.supportsLimitedAccess) {
            Account account = this.userSession.getAccount(serviceName);
            if (account == null || !account.hasSubscription()) {
                titleResId = Account.getTitleResId(serviceName);
                messageResId = Account.getDescriptionResId(serviceName);
            } else if (!account.isSubscriptionActive() || enterpriseUser) {
                titleResId = Account.getRenewTitleResId(serviceName, enterpriseUser);
                messageResId = Account.getRenewMessageResId(serviceName);
            } else {
                messageResId = 0;
                titleResId = 0;
            }
        } else {
            messageResId = 0;
            titleResId = 0;
        }
        if (titleResId > 0 && messageResId > 0 && activity.isRunning()) {
            ConfirmDialog confirmDialog = FlipboardActivity.createTitledDialog(titleResId, messageResId);
            confirmDialog.setListener(callback);
            confirmDialog.show(activity.getDialogFragmentManager(), "limited_access");
            shown = true;
        }
        return shown;
    }

    /**
     * Off the main looper's thread, this throws while flipsterEnabled is set and otherwise only
     * logs an error.
     */
    public final void assertUiThread(String method) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            if (this.flipsterEnabled) {
                throw new RuntimeException("Only the UI thread is allowed to do that - called from " + method
                        + "\ncurrentThread = " + Thread.currentThread().getName() + "\nMain Looper Thread = "
                        + Looper.getMainLooper().getThread().getName());
            }
            AppLog.MAIN.error("Only the UI thread is allowed to do that: %s", method);
        }
    }

    public final void setSessionFlag(boolean flag) {
        this.sessionFlag = flag;
    }

    public final boolean getSessionFlag() {
        return this.sessionFlag;
    }

    /**
     * Clears both the flag and the counter.
     */
    public final void resetSessionCounter() {
        this.sessionFlag = false;
        this.sessionCount = 0;
    }

    public final int getSessionCount() {
        return this.sessionCount;
    }

    public final void incrementSessionCount() {
        this.sessionCount++;
    }

    /**
     * GCM counts as supported only when both the device check and the manifest check pass; either
     * failure gives false.
     */
    private boolean checkGcmSupported() {
        boolean supported = false;
        try {
            GCMRegistrar.checkDevice(this.appContext);
        } catch (UnsupportedOperationException e) {
            return supported;
        }
        try {
            GCMRegistrar.checkManifest(this.appContext);
            supported = true;
        } catch (IllegalStateException e) {
            // manifest is not set up for GCM
        }
        return supported;
    }

    /**
     * Starts push registration with whatever id GCM has stored locally.
     */
    public final void registerGcm() {
        registerForPush(GCMRegistrar.getRegistrationId(this.appContext));
    }

    /**
     * Needs push enabled and a signed-in session, and returns quietly when the device or manifest
     * cannot use GCM. An id already held is registered on the server only if the local flag says
     * it is not registered yet. With no id, a new one is requested for the configured sender.
     */
    private void registerForPush(String registrationId) {
        ConfigSetting gcmSettings = getServiceConfig();
        if (getServiceConfig().enablePush && this.userSession != null && this.userSession.isLoggedIn()) {
            try {
                GCMRegistrar.checkDevice(this.appContext);
            } catch (UnsupportedOperationException e) {
                AppLog.MAIN.warn(e);
                return;
            }
            try {
                GCMRegistrar.checkManifest(this.appContext);
            } catch (IllegalStateException e2) {
                AppLog.MAIN.warn(e2);
                return;
            }
            if (registrationId != null && !registrationId.equals("")) {
                if (!GCMRegistrar.isRegisteredOnServer(this.appContext)) {
                    scheduleGcmRegister(this.appContext, registrationId);
                }
            } else {
                GCMRegistrar.register(this.appContext, new String[]{gcmSettings.gcmSenderId});
            }
        }
    }

    /**
     * The assert runs only when assertions are enabled. The server-registration lifespan is
     * pushRegistrationLifespan in seconds, or a fixed default when that is not positive. The
     * request goes out only for a signed-in session.
     */
    public final void scheduleGcmRegister(Context context, String registrationId) {
        assert registrationId != null && registrationId.length() > 0;
        if (this.userSession != null && this.userSession.isLoggedIn()) {
            ConfigSetting gcmSettings = getServiceConfig();
            if (gcmSettings.pushRegistrationLifespan > 0L) {
                GCMRegistrar.setRegisterOnServerLifespan(context, gcmSettings.pushRegistrationLifespan * 1000L);
            } else {
                GCMRegistrar.setRegisterOnServerLifespan(context, 604800000L);
            }
            SectionStore user = this.userSession;
            RegisterNotificationCallback registerCallback = new RegisterNotificationCallback(this, registrationId, context);
            new NotificationTask(this, user).register(registrationId, registerCallback);
        }
    }

    /**
     * Acts only for a non-empty id. The device unregisters from GCM when GCM is supported, and the
     * server entry is removed when GCMRegistrar records one.
     */
    private void unregisterIfNeeded(String currentRegistrationId) {
        if (currentRegistrationId != null && !currentRegistrationId.equals("")) {
            if (checkGcmSupported()) {
                GCMRegistrar.unregister(this.appContext);
            }
            if (GCMRegistrar.isRegisteredOnServer(this.appContext)) {
                unregisterGcm(this.appContext, currentRegistrationId);
            }
        }
    }

    /**
     * The local server flag is cleared first, so isRegisteredOnServer reports false at once,
     * whether or not the request succeeds. The exception is thrown and caught only to log the
     * stack of this call. The server request then goes out for a signed-in session.
     */
    private void unregisterGcm(Context context, String registrationId) {
        assert registrationId != null && registrationId.length() > 0;
        GCMRegistrar.setRegisteredOnServer(context, false);
        try {
            throw new RuntimeException("unregistering with server");
        } catch (RuntimeException e) {
            AppLog.MAIN.error(e);
            e.printStackTrace();
            if (this.userSession != null && this.userSession.isLoggedIn()) {
                SectionStore user = this.userSession;
                UnregisterNotificationCallback unregisterCallback = new UnregisterNotificationCallback(this, registrationId);
                new NotificationTask(this, user).unregister(registrationId, unregisterCallback);
            }
        }
    }

    /**
     * Read from preferences once, defaulting to other when unset, and cached until
     * clearInstalledVersion.
     */
    public final String getInstalledVersion() {
        if (this.installedVersion == null) {
            this.installedVersion = this.prefs.getString("installed_version", "other");
        }
        return this.installedVersion;
    }

    public final void clearInstalledVersion() {
        this.installedVersion = null;
    }

    /**
     * Builds a comma list of key_value pairs and skips a pair the list already contains. Example:
     * (3,2) then (5,1) gives 3_2,5_1, and adding (3,2) again changes nothing.
     */
    public final void addDiscoveryKey(Object key, Object value) {
        if (this.discoveryKeys == null || this.discoveryKeys.length() == 0) {
            this.discoveryKeys = StringUtil.format("%s_%s", key, value);
        } else if (!this.discoveryKeys.contains(StringUtil.format("%s_%s", key, value))) {
            this.discoveryKeys = StringUtil.format("%s,%s_%s", this.discoveryKeys, key, value);
        }
    }

    /**
     * A non-zero experiment variant is added under key 11. Example: keys 3_2 with variant 4 give
     * 3_2,11_4, and no keys give 11_4.
     */
    public final String buildDiscoveryKeys() {
        StringBuilder sb = new StringBuilder();
        if (this.discoveryKeys != null && this.discoveryKeys.length() > 0) {
            sb.append(this.discoveryKeys);
        }
        if (ExperimentConfig.getVariant(this.appContext) != 0) {
            if (sb.length() > 0) {
                sb.append(StringUtil.format(",%s_%s", Integer.valueOf(11), Integer.valueOf(ExperimentConfig.getVariant(this.appContext))));
            } else {
                sb.append(StringUtil.format("%s_%s", Integer.valueOf(11), Integer.valueOf(ExperimentConfig.getVariant(this.appContext))));
            }
        }
        return sb.toString();
    }

    /**
     * Shows the message on the UI thread only while flipsterEnabled is set; otherwise the message
     * is dropped.
     */
    public final void onSectionUpdate(String message) {
        if (this.flipsterEnabled) {
            runOnMainThread(new ShowDebugErrorRunnable(this, message));
        }
    }
    // ---- remote files ----

    /**
     * Downloads a static file (remote set) or a URL into its local copy, in the background.
     */
    final void fetchRemoteFile(SectionStore user, String path, File file, RemoteFileCallback callback, boolean remote) {
        // The StaticFileTask is sent with the given session rather than the current one.
        new StaticFileTask(this, user).fetch(path, file, callback, remote);
    }

    /**
     * Returns NetworkStatus.instance rather than the connectionStatus field built in the
     * constructor.
     */
    public final NetworkStatus getNetworkState() {
        return NetworkStatus.instance;
    }

    /**
     * Returns DownloadManager.instance rather than the sysInfo field that getUrlUtil returns.
     */
    public final DownloadManager getDownloadManager() {
        return DownloadManager.instance;
    }

    // ---- state asked for by the screens ----

    public final boolean isDemoMode() {
        return isDemoBuild;
    }

    /**
     * True while no activity of the app is showing.
     */
    public final boolean isInBackground() {
        // appActive goes false only in onAppStopped and onAppBackgrounded, after their delays, so
        // this lags the last screen closing by some seconds.
        return !this.appActive;
    }

    /**
     * True while images fade in, when heavy work on the main thread would stutter them.
     */
    public final boolean isUiLocked() {
        // Read without the UI-thread check that the other fade methods make.
        return this.imagesFadingIn > 0;
    }

    /**
     * The sections of services are shown without being fetched, until the user signs in.
     */
    public final boolean isLocalSection(String sectionId) {
        // Any id ever passed to getOrCreateService also counts, since that method adds entries.
        return hasService(sectionId);
    }

    // ---- magazines ----

    /**
     * Flips an item into one of the user's magazines.
     */
    public final void addMagazineItem(SectionStore user, String magazineId, FeedItem2 item, ResultCallback callback) {
        // Composes under the service flipboard into a list holding only this magazine, using the
        // item's source URL.
        new ComposeRequest(this, user, item.id, null).compose(null, "flipboard", Collections.singletonList(magazineId), item.getSourceUrl(), callback);
    }

    /**
     * Follows another user's magazine; it is kept among the store's favorites.
     */
    public final void subscribeMagazine(SectionStore user, String magazineId, String ownerId, ResultCallback callback) {
        // The magazine goes as target and its owner as ownerid. FollowMagazineResultCallback wraps
        // the caller's callback together with the session.
        new JsonRequest(this, user).get("/v1/curator/subscribeMagazine", new FollowMagazineResultCallback(user, callback), "target", magazineId, "ownerid", ownerId);
    }

    /**
     * Asks for the magazine that a page of a magazine comes from; the answer's "sourceMagazineURL"
     * is its address.
     */
    public final void lookupMagazine(SectionStore user, String url, ResultCallback callback) {
        // The page address is sent as the url parameter.
        new JsonRequest(this, user).get("/v1/curator/sourceMagazineURL", callback, "url", url);
    }

    /**
     * Asks for the places an account of the service can share to.
     */
    public final void loadShareTargets(SectionStore user, ConfigService service, FetchCallback callback) {
        // The service id is sent as the service parameter, and the reply is passed through
        // SectionListCallback.
        new JsonRequest(this, user).get("/v1/social/shareTargets", new SectionListCallback(callback), "service", service.id);
    }
}
