/*
 * Base activity that subclasses extend for shared lifecycle, navigation, input and reporting
 * behaviour. onCreate tracks each instance in a static set, registers a receiver for the
 * flipboard.app.QUIT broadcast, and sends the user to InitialConfigLoadActivity while config.json
 * is not ready. onResume and onPause share the static lastActiveTime to detect session timeouts,
 * keep activeTime, and attach or detach the network observer and drawer controller. The
 * startActivity overrides tag intents with launched_by_flipboard_activity and keep result
 * callbacks keyed by request code. Touch and key dispatch add a back swipe and D-pad page flips,
 * and flipsterEnabled menu items, a double volume-down press or the debug dialog lead to a report
 * with a screenshot sent to ReportIssueActivity.
 */
package flipboard.activities;

import flipboard.io.ActionTracker;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.analytics.tracking.core.Analytics;

import flipboard.app.AnimRes;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.gui.dialog.ThemedDialogBuilder;
import flipboard.gui.flipping.AbstractFlipView;
import flipboard.gui.flipping.PageBitmap;
import flipboard.gui.flipping.PageFactory;
import flipboard.io.NetworkStatus;
import flipboard.io.PushManager;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.AudioPlayer;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.Callback;
import flipboard.util.Observer;
import flipboard.util.SwipeBackTracker;
import flipboard.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Base activity for all Flipboard activities.
public abstract class FlipboardActivity extends FlipboardFragmentActivity {

    /**
     * Static, so one flag serves every instance: scheduleDelayedAction sets it and queues a
     * StartupNoticeRunnable only while it is false, and deferStartupNotice clears it again.
     */
    static boolean delayedActionPending;
    /**
     * Static and shared across activities: every onPause and onResume stamps it, and onResume
     * measures the gap since the last stamp against sessionTimeout. Zero means nothing has stamped
     * it yet in this process, so no timeout is checked.
     */
    static long lastActiveTime;
    public static final AppLog usageLog = AppLog.getLogger("usage");
    public static final AppLog activityLog = AppLog.getLogger("activities");
    public static final AppLog debugLog;

    private static boolean debugLoggingEnabled = false;

    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    public final SharedPreferences prefs = flipboardManager.prefs;

    /**
     * Holds each instance from onCreate until onDestroy. forEachActivity iterates it inside a
     * synchronized block on the set, which a synchronizedSet needs for iteration.
     */
    private static Set<FlipboardActivity> activeActivities = Collections.synchronizedSet(new HashSet<FlipboardActivity>());

    public FeedItem2 feedItem;
    /**
     * True from onResume until onPause; onBackPressed and the dialog helpers do nothing while it
     * is false.
     */
    boolean resumed;
    /**
     * Start of the current resumed period; onPause adds the time since then to activeTime.
     */
    long resumeTime;
    boolean finishing;
    long lastVolumeKeyTime;
    /**
     * Total milliseconds spent resumed. onSaveInstanceState saves it so that a restart through
     * restartActivity keeps counting.
     */
    protected long activeTime;
    /**
     * Read from the intent in onCreate; navigateUp uses it to choose between plain back and
     * jumping to TOCActivity.
     */
    protected boolean launchedByFlipboard;

    private final int initialCount = 0;
    /**
     * Built on each ACTION_DOWN and dropped on an ACTION_UP that it is not intercepting.
     */
    private SwipeBackTracker touchTracker;
    protected boolean backOnTouchEnabled = true;
    /**
     * Set when a start succeeds and cleared in the next onResume; while it is set,
     * dispatchTouchEvent passes no touches on and returns false.
     */
    private boolean activityLaunching;
    /**
     * Created lazily by startActivityWithCallback. onActivityResult removes each entry when it
     * delivers it.
     */
    private Map<Integer, OnSizeChangedListener> resultCallbacks;

    /**
     * Filled in onCreate and emptied by unregisterAllReceivers during onDestroy.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    /**
     * One-shot listeners: onBackPressed removes each listener it asks.
     */
    private List<ConditionCheck> backPressedListeners = new ArrayList<ConditionCheck>();
    private AbstractFlipView drawerController;
    private FlipToast toaster;
    private Observer<NetworkStatus, Boolean, Boolean> networkObserver;
    /**
     * Font scale captured in onCreate; onResume compares it with the current value to notice a
     * change made while in the background.
     */
    private float scaledDensity;
    /**
     * Mirrors the window's FLAG_FULLSCREEN so that applyFullscreenFlag touches the window only
     * when the preference differs.
     */
    protected boolean fullscreen;

    static {
        debugLog = null;
    }

    /**
     * Must run on the UI thread, because the list is a plain ArrayList that onBackPressed reads
     * and changes there. A listener gets at most one chance: it is removed after one back press
     * asks it.
     */
    public final void registerOnBackPressedListener(ConditionCheck conditionCheck) {
        FlipboardManager.instance.assertUiThread("FlipboardActivity:registerOnBackPressedListener");
        backPressedListeners.add(conditionCheck);
    }

    public final void unregisterOnBackPressedListener(ConditionCheck conditionCheck) {
        FlipboardManager.instance.assertUiThread("FlipboardActivity:unregisterOnBackPressedItem");
        backPressedListeners.remove(conditionCheck);
    }

    /**
     * The callback runs while the set's lock is held. The isInstance test makes the cast match T.
     * The callback must not add instances to the set or remove them, since that changes the set
     * during iteration.
     */
    public static <T extends FlipboardActivity> void forEachActivity(Class<T> clazz, Callback<T> callback) {
        synchronized (activeActivities) {
            for (FlipboardActivity activity : activeActivities) {
                if (clazz.isInstance(activity)) {
                    callback.onResult((T) activity);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 16 in TV mode does this install the application's layout factory, and it has
        // to happen before super.onCreate inflates anything. The null check matters because a
        // LayoutInflater accepts a factory only once, and setting a second one throws.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN && FlipboardApplication.instance.isTvMode()) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater.getFactory2() == null) {
                inflater.setFactory2(FlipboardApplication.instance.getLayoutFactory());
            }
        }

        super.onCreate(savedInstanceState);

        FlipboardApplication.instance.reportLaunchOnce();
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;

        // The startActivity overrides below add this extra, so it is true only when another
        // activity of this hierarchy started this one.
        launchedByFlipboard = getIntent().getBooleanExtra("launched_by_flipboard_activity", false);

        // The instance and its quit receiver are registered before the config check, so even an
        // instance that finishes at once below is listed until onDestroy and has its receiver
        // removed there.
        activeActivities.add(this);
        FinishActivityReceiver receiver = new FinishActivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("flipboard.app.QUIT");
        registerReceiver(receiver, intentFilter);
        receivers.add(receiver);

        // needsInitialConfig is false only for InitialConfigLoadActivity, so the loader never
        // redirects to itself.
        if (needsInitialConfig() && !flipboardManager.getSectionFetcher("config.json", null).isReady()) {
            // the configuration is not loaded yet: load it first and relaunch the intent afterwards
            FlipboardManager.instance.setPendingIntent(getIntent());
            finish();
            // This call goes through this class's startActivity override, which checks that the
            // intent resolves and tags it as launched by an activity of this hierarchy.
            startActivity(new Intent(this, InitialConfigLoadActivity.class));
        } else {
            if (debugLoggingEnabled && debugLog.isEnabled()) {
                Analytics.getInstance(this).addActivity(this);
            }
        }
    }

    protected boolean needsInitialConfig() {
        return !(this instanceof InitialConfigLoadActivity);
    }

    @Override
    protected void onStart() {
        // restartActivity passes the saved state as extras marked with extra_restarted. Removing
        // the key after restoring means later onStart calls on the same intent do not restore
        // again.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("extra_restarted")) {
            onRestoreInstanceState(extras);
            getIntent().removeExtra("extra_restarted");
        }
        super.onStart();
    }

    /**
     * May be called only once per instance. The observer is added in onResume and removed in
     * onPause, so a call made before the first onResume takes effect right away.
     */
    protected final void createNetworkObserver() {
        if (networkObserver != null) {
            throw new IllegalStateException("Network observer already created for: " + getClass());
        }
        networkObserver = new UpgradeObserver(this);
    }

    /**
     * Sends one "settings" usage event. When no edition is selected, the edition id and language
     * default to "", and empty or null values are left out. The duration covers only the time
     * spent building the event.
     */
    final void logSessionSettings() {
        UsageEvent usageEvent = new UsageEvent("settings");

        long startTime = System.currentTimeMillis();
        String alternateEdition = flipboardManager.selectedEdition != null ? flipboardManager.selectedEdition.editionId : "";
        String cgLang = flipboardManager.selectedEdition != null ? flipboardManager.selectedEdition.language : "";
        // favorites
        int favoriteCount = flipboardManager.getUserSession().favorites.size();

        if (alternateEdition != null && alternateEdition.length() > 0) {
            usageEvent.set("cgEdition", alternateEdition);
        }
        if (favoriteCount > 0) {
            usageEvent.set("beginSessionFavoritesCount", favoriteCount);
        } else {
            // A count of zero is logged rather than attached to the event.
            usageLog.info("Favorites count: %s ", favoriteCount);
        }
        if (cgLang != null && cgLang.length() > 0) {
            usageEvent.set("cgLang", cgLang);
        }
        usageEvent.duration = System.currentTimeMillis() - startTime;

        // The download mode must be non-null because equals is called on it. "enabled" maps to
        // fullUse, "ondemand" maps to onDemand, and any other value maps to wifiOnly.
        String reduceDataUsage = NetworkStatus.Connectivity.getDownloadMode();
        usageEvent.set("reduceDataUsage", reduceDataUsage.equals("enabled") ?
                "fullUse" : (reduceDataUsage.equals("ondemand") ?
                "onDemand" : "wifiOnly"));
        usageEvent.submit();
    }

    @Override
    protected void onResume() {
        flipboardManager.onActivityStart(this);
        super.onResume();
        flipboardManager.initHockeyApp(this);

        // A gap longer than sessionTimeout counts as a new session: the launch is reported, the
        // settings are logged, a "lock" event carries the gap as its duration, and ActionTracker
        // is reset. For example, with a timeout of 1800000 ms and a gap of 2000000 ms, a lock
        // event with duration 2000000 is sent.
        if (lastActiveTime != 0) {
            if (System.currentTimeMillis() - lastActiveTime > FlipboardManager.instance.getServiceConfig().sessionTimeout) {
                FlipboardApplication.instance.reportAppLaunch();
                logSessionSettings();

                UsageEvent lockEvent = new UsageEvent("lock");
                lockEvent.set("action", "inactive");
                lockEvent.duration = System.currentTimeMillis() - lastActiveTime;
                lockEvent.submit();
                if (usageLog.isEnabled()) {
                }
                ActionTracker.instance.reset();
            }
        }
        // This is stamped after the check, so the check saw the previous activity's pause time and
        // not this resume.
        lastActiveTime = System.currentTimeMillis();

        if (networkObserver != null) {
            NetworkStatus.instance.addObserver(networkObserver);
        }

        if (drawerController != null) {
            drawerController.resume();
        }

        activityLaunching = false;

        resumed = true;

        flipboardManager.postDelayedToMain(300, new ViewHierarchyRunnable(this));

        // Orientation and fullscreen are applied again on every resume, so a change to TV mode or
        // to the fullscreen preference takes effect when the user returns.
        applyScreenOrientation();

        resumeTime = System.currentTimeMillis();

        applyFullscreenFlag();

        if (debugLoggingEnabled && debugLog.isEnabled()) {
            Analytics.getInstance(this).focusActivity(this);
        }

        // The subclass hook runs after resumed, resumeTime and the window flags are set, and
        // before the font-scale check.
        afterResume();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (scaledDensity != metrics.scaledDensity) {
            // the font scale changed while this activity was in the background
            FlipboardManager.instance.postDelayedToMain(300, new ResumeRunnable(this));
        }

        // While audio is playing, the volume keys control the music stream on this screen.
        if (AudioPlayer.instance != null) {
            AudioPlayer.instance.refresh();
            if (AudioPlayer.instance.isPlaying()) {
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }

        // Only subclasses that return a page id send an "enter" event, and it is submitted
        // immediately rather than queued.
        String pageId = getPageId();
        if (pageId != null) {
            UsageEvent usageEvent = new UsageEvent("event");
            usageEvent.set("type", "enter");
            usageEvent.set("id", pageId);
            usageEvent.submitNow();
        }
    }

    String getPageId() {
        return null;
    }

    /**
     * Restarts this activity with the same class and no transition. The state goes into the intent
     * extras with extra_restarted so that onStart of the new instance restores it.
     * overridePendingTransition(0, 0) follows both finish and startActivity so that neither shows
     * an animation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected final void restartActivity() {
        Intent intent = new Intent(this, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Bundle extras = new Bundle();
        onSaveInstanceState(extras);
        extras.putBoolean("extra_restarted", true);
        intent.putExtras(extras);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("state_active_time", activeTime);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored value is added rather than assigned, so time the new instance counted
        // before the restore is kept. For example, 5000 saved plus 0 gives 5000.
        activeTime += savedInstanceState.getLong("state_active_time", 0);
    }

    protected void afterResume() {
    }

    /**
     * The startup notice found no resumed activity: the next activity that schedules the delayed
     * action shows it instead.
     */
    static void deferStartupNotice() {
        // Clearing the flag lets the next scheduleDelayedAction call post a new
        // StartupNoticeRunnable.
        delayedActionPending = false;
    }

    protected final void scheduleDefaultDelayedAction() {
        scheduleDelayedAction(1500);
    }

    protected final void scheduleDelayedAction(int delay) {
        // Across all instances only one runnable is pending at a time, because the static flag
        // blocks further posts until it is cleared.
        if (!delayedActionPending) {
            delayedActionPending = true;
            FlipboardManager.instance.postDelayedToMain(delay, new StartupNoticeRunnable(this));
        }
    }

    /**
     * Allows each type at most once a week and any warning at most once a day; on success it
     * stamps both warned_<type> and warned_last. For example, a type last warned three days ago
     * returns false, and a new type returns false if any warning or notice was stamped two hours
     * ago. Stamps written by tryShowNotice count here too.
     */
    final boolean tryShowWarning(String type) {
        long now = System.currentTimeMillis();
        long warned = prefs.getLong("warned_" + type, 0);
        if (warned > 0 && now < warned + DateUtils.WEEK_IN_MILLIS) {
            // a warning has been shown before recently
            return false;
        }

        long warnedLast = prefs.getLong("warned_last", 0);
        if (warnedLast > 0 && now < warnedLast + DateUtils.DAY_IN_MILLIS) {
            // a notification was shown recently
            return false;
        } else {
            AndroidUtil.apply(prefs.edit().putLong("warned_last", now).putLong("warned_" + type, now));
            return true;
        }
    }

    final boolean tryShowNotice(String type) {
        long now = System.currentTimeMillis();
        long warned = prefs.getLong("warned_" + type, 0);
        // tryShowNotice ignores elapsed time. It returns true only while no timestamp exists for
        // the type, and it also restarts the daily quiet period used by tryShowWarning.
        if (warned > 0) {
            return false;
        } else {
            AndroidUtil.apply(prefs.edit().putLong("warned_last", now).putLong("warned_" + type, now));
            return true;
        }
    }

    protected void applyScreenOrientation() {
        // TV mode follows the user's rotation; every other mode is fixed to portrait.
        if (FlipboardApplication.instance.isTvMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void applyFullscreenFlag() {
        // The local value read from the preference shadows the field; the window flags change only
        // when the two differ.
        boolean fullscreen = prefs.getBoolean("fullscreen", false);
        if (fullscreen) {
            if (!this.fullscreen) {
                this.fullscreen = true;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (this.fullscreen) {
                this.fullscreen = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    protected void onPause() {
        // Stamped first, so the next onResume in any activity measures the session gap from this
        // pause.
        lastActiveTime = System.currentTimeMillis();

        if (drawerController != null) {
            drawerController.pause();
        }
        super.onPause();
        resumed = false;

        flipboardManager.postDelayedToMain(1000, new ScreenshotRunnable(this));

        // The elapsed resumed time is added to activeTime; resumed at 10000 and paused at 16000,
        // it adds 6000.
        long resumeDuration = System.currentTimeMillis() - resumeTime;
        flipboardManager.onActivityStop(this);
        activeTime += resumeDuration;

        // Undoes the addObserver in onResume, so the observer is attached only while the activity
        // is resumed.
        if (networkObserver != null) {
            NetworkStatus.instance.removeObserver(networkObserver);
        }
    }

    @Override
    protected void onStop() {
        // If super.onStop throws, the exception is logged and the call is tried once more. A
        // second failure is logged and swallowed, so onStop never throws. onDestroy below follows
        // the same pattern.
        try {
            super.onStop();
        } catch (Exception e) {
            activityLog.warn(e);
            try {
                super.onStop();
            } catch (Exception e1) {
                AppLog.MAIN.error(e1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The instance leaves the shared set first, so forEachActivity no longer reaches it during
        // teardown. The drawer's renderer is paused and the reference is dropped.
        activeActivities.remove(this);
        if (drawerController != null) {
            drawerController.pauseRenderer();
            drawerController = null;
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            activityLog.warn(e);
            try {
                super.onDestroy();
            } catch (Exception e1) {
                AppLog.MAIN.error(e1);
            }
        }


        // Receivers are unregistered even when super.onDestroy failed twice, because both failures
        // are caught above.
        unregisterAllReceivers();
        if (debugLoggingEnabled && debugLog.isEnabled()) {
            Analytics.getInstance(this).removeActivity(this);
        }
    }

    @Override
    public void finish() {
        // The flag is set before super.finish, and finish must be called on the UI thread.
        finishing = true;
        flipboardManager.assertUiThread("finish");
        super.finish();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After the window is detached, the content is replaced with an empty View, which releases
        // the old view tree.
        setContentView(new View(this)); // tear down
    }


    /**
     * Each receiver in the list must still be registered, because unregisterReceiver throws for an
     * unknown receiver. Clearing the list makes a second call do nothing.
     */
    protected final void unregisterAllReceivers() {
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        receivers.clear();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the activity is resumed; this also applies to the swipe-back path
        // in dispatchTouchEvent.
        if (!resumed) return;

        FLActionBar actionBar = getFlipboardActionBar();
        if (actionBar != null && actionBar.handleBackPressed()) {
            return;
        }

        boolean handled = false;
        // Listeners are asked in registration order until one returns true, and every listener
        // asked is removed. With [A returns false, B returns true, C], A and B are removed, C
        // stays, and the back press is consumed.
        for (Iterator<ConditionCheck> iterator = backPressedListeners.iterator(); iterator.hasNext() && !handled; ) {
            ConditionCheck listener = iterator.next();
            handled = listener.check();
            iterator.remove();
        }

        if (!handled) {
            super.onBackPressed();
            onAfterBackPressed();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // A search request always opens the ContentDrawerActivity search and is reported as
        // handled.
        ContentDrawerActivity.openSearch(this);
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        // An intent that no app can handle shows a toast instead of throwing. A successful start
        // blocks touches until the next onResume, sets the marker extra only if it is absent, and
        // then calls the onActivityLaunched hook.
        if (!AndroidUtil.canResolveIntent(this, intent)) {
            FlipToast.showMessage(this, getString(StringIds.no_app_to_open));
        } else {
            activityLaunching = true;
            if (!intent.hasExtra("launched_by_flipboard_activity")) {
                intent.putExtra("launched_by_flipboard_activity", true);
            }
            super.startActivity(intent);
            onActivityLaunched(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivity(Intent intent, Bundle options) {
        // This overload only tags the intent; it skips the resolve check, the activityLaunching
        // flag and the onActivityLaunched hook.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Goes through startActivityWithCallback without a callback, so the resolve check and the
        // touch blocking still apply.
        startActivityWithCallback(intent, requestCode, null);
    }

    public final void startActivityWithCallback(Intent intent, int requestCode, OnSizeChangedListener callback) {
        if (!AndroidUtil.canResolveIntent(this, intent)) {
            FlipToast.showMessage(this, getString(StringIds.no_app_to_open));
        } else {
            if (!intent.hasExtra("launched_by_flipboard_activity")) {
                intent.putExtra("launched_by_flipboard_activity", true);
            }
            if (callback != null) {
                // Double-checked lazy creation. The callback is stored before the launch so that
                // the result can find it. Reusing a request code replaces the earlier callback.
                if (resultCallbacks == null) {
                    synchronized (this) {
                        if (resultCallbacks == null) {
                            resultCallbacks = Collections.synchronizedMap(new HashMap<Integer, OnSizeChangedListener>());
                        }
                    }
                }
                resultCallbacks.put(requestCode, callback);
            }
            activityLaunching = true;
            super.startActivityForResult(intent, requestCode);
            onActivityLaunched(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Like the bundle overload of startActivity, this only adds the marker extra.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 57 asks every activity in the chain to quit
        if (resultCode == 57) {
            setResult(resultCode);
            finish();
        } else {
            // Removing the callback on delivery means it runs at most once per launch; it receives
            // the request code and the result code through onSizeChanged.
            if (resultCallbacks != null) {
                OnSizeChangedListener listener = resultCallbacks.remove(requestCode);
                if (listener != null) {
                    listener.onSizeChanged(requestCode, resultCode);
                }
            }
        }
    }

    /**
     * True between onResume and onPause.
     */
    public final boolean isRunning() {
        return resumed;
    }

    protected void onNetworkReconnect() {
        // The base version only logs an error; subclasses that react to a reconnect override it.
        AppLog.MAIN.error("onNetworkReconnect is not handled by %s", getClass());
    }

    protected final void launchActivityClass(Class<?> clazz) {
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of clazz in the task to
        // the front instead of stacking a new one. The transition is set and then this activity
        // finishes.
        Intent intent = new Intent(this, clazz).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(AnimRes.launch_enter, AnimRes.launch_exit);
        finish();
    }

    protected void onAfterBackPressed() {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        FLActionBar actionBar = getFlipboardActionBar();
        if (actionBar != null) {
            // The menu is rebuilt in FLActionBar, and returning false keeps the system options
            // menu from showing.
            actionBar.refreshMenu();
        }
        return false;
    }

    public FLActionBar getFlipboardActionBar() {
        View actionBar = findViewById(IdRes.action_bar);
        // The view with id action_bar must be an FLActionBar; when no such view exists the result
        // is null.
        return (FLActionBar) actionBar;
    }

    /**
     * In developer mode a screen's menu also offers the debug options and the issue report, which
     * onMenuItemSelected handles.
     */
    public final void addDebugItems(ActionBarMenu menu) {
        // The items are added only when flipsterEnabled is set; onMenuItemSelected handles both.
        if (flipboardManager.flipsterEnabled) {
            menu.addItem(0, IdRes.menu_debug, 0, "Debug options");
            menu.addItem(0, IdRes.menu_report, 0, "Report an issue");
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home id leads to navigateUp. An ActionMenuItem whose performClick returns true is
        // consumed. Every other branch falls through to the superclass result.
        if (featureId == android.R.id.home) {
            navigateUp();
            return true;
        } else if (item instanceof ActionMenuItem && ((ActionMenuItem) item).performClick()) {
            return true;
        } else if (item.getItemId() == IdRes.menu_debug) {
            // Dialog id 0 is the debug list that onCreateDialog builds.
            showDialog(0);
        } else if (item.getItemId() == IdRes.menu_report) {
            // send report
            reportItems(getFeedForReport(), getReportItems());
        } else if (item.getItemId() == IdRes.menu_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
        } else if (item.getItemId() == 457891) {
            ContentDrawerActivity.startSync(this);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    public void navigateUp() {
        // When no activity of this hierarchy started this one, back has nothing to return to, so
        // TOCActivity is launched and this activity finishes; otherwise navigateUp acts like back.
        if (!launchedByFlipboard) {
            launchActivityClass(TOCActivity.class);
        } else {
            onBackPressed();
        }
    }

    protected void onActivityLaunched(Intent intent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always false; menu actions are handled in onMenuItemSelected instead.
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int dialogId, Bundle args) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // MediaButtonReceiver is registered as the media button receiver every time a dialog is
        // created, whatever the id.
        audioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(), MediaButtonReceiver.class.getName()));

        Dialog dialog = null;
        // Id 0 gives a dialog only while flipsterEnabled is set; otherwise, and for unknown ids,
        // the result is null. DebugMenuClickListener receives the same item array that the list
        // shows.
        if (dialogId == 0) {
            if (flipboardManager.flipsterEnabled) {
                final CharSequence[] items = {
                        "Dump memory to sd",
                        "Dump Views",
                        "Dump Bitmaps",
                        "Garbage Collect",
                        "Dump Downloads",
                        "Dump Network",
                        "Purge Bitmaps",
                        "Purge Downloads",
                        "Test Search",
                        "Dump Sections",
                        "Dump Usage",
                        "Purge Usage",
                        "Upload Usage",
                        "Dump gl",
                        "Fake New TOC Items",
                        "Clear Watched Files",
                        "Dump SharedPrefs",
                        "Sync Down User State",
                        "Delete All Section Items",
                        "Debugger Breakpoint",
                        "Refresh One Section",
                        "Purge Local Ad Storage"};

                AlertDialog.Builder builder = new ThemedDialogBuilder(this);
                builder.setTitle("Select debug option");
                builder.setItems(items, new DebugMenuClickListener(this, items));
                dialog = builder.create();
            }
        } else if (dialogId == IdRes.titled_dialog) {
            // args must be non-null and hold a string resource id under EXTRA_TITLE.
            int titleRes = args.getInt(Intent.EXTRA_TITLE);
            dialog = new ThemedDialogBuilder(this).setTitle(titleRes).setMessage(StringIds.titled_dialog_message).setPositiveButton(StringIds.ok_button, null).create();
        }


        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = true;
        // ACTION_MASK strips the pointer index, so a second finger going down reads as
        // ACTION_POINTER_DOWN and does not start a new tracker.
        int touchAction = event.getAction() & MotionEvent.ACTION_MASK;

        if (touchAction == MotionEvent.ACTION_DOWN) {
            touchTracker = new SwipeBackTracker(event,
                    FlipboardApplication.instance.allowsRotation(),
                    backOnTouchEnabled);
        } else if (touchAction == MotionEvent.ACTION_MOVE) {
            if (touchTracker != null) {
                // The tracker records the latest pointer count; the three-finger test on release
                // below reads it.
                touchTracker.pointerCount = event.getPointerCount();
            }
        }

        // When flipsterEnabled is set, a release ending a gesture that reached three or more
        // pointers is swallowed, with handled left true, if the subclass's shouldBlockGesture
        // agrees.
        if (touchAction == MotionEvent.ACTION_UP && flipboardManager.flipsterEnabled && touchTracker != null && touchTracker.pointerCount >= 3 && shouldBlockGesture()) {
            // eat the release of a gesture that used three or more fingers
        } else {
            if (activityLaunching) {
                // ignore touches after launching an activity
                handled = false;
            } else {
                // only finger touches or plain primary-button presses are tracked for the back swipe
                boolean button = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        ? event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER || event.getButtonState() <= MotionEvent.BUTTON_PRIMARY
                        : true;
                if (button) {
                    // On ACTION_UP an intercepting tracker consumes the release; otherwise the
                    // tracker is dropped and the event is passed on. On ACTION_MOVE a tracker that
                    // is not intercepting fires back once isBackSwipe holds and back on touch is
                    // enabled.
                    switch (touchAction) {
                        case MotionEvent.ACTION_UP:
                            if (touchTracker != null && touchTracker.intercepting) {
                                return handled;
                            }
                            touchTracker = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touchTracker != null) {
                                if (!touchTracker.intercepting) {
                                    // user dragged enough to trigger back action
                                    if (touchTracker.isBackSwipe(event) && backOnTouchEnabled) {
                                        onBackPressed();
                                        return handled;
                                    }
                                    break;
                                }
                                // While the tracker intercepts, moves are consumed and never reach
                                // the views.
                                return handled;
                            }
                            break;
                        default:
                            break;
                    }
                }
                handled = super.dispatchTouchEvent(event);
            }
        }

        return handled;
    }

    /**
     * Report hooks that subclasses override. A null return leaves the matching extra out of the
     * report intent in sendReport.
     */
    protected String getProjectType() {
        return null;
    }

    protected String getFlipmagPartnerId() {
        return null;
    }

    protected String getAmlUrl() {
        return null;
    }

    protected String getFeedId() {
        return null;
    }

    public PageBitmap getCurrentPageView() {
        return null;
    }

    /**
     * The Section and the items that menu_report and the volume-key shortcut pass to the report;
     * null by default.
     */
    public Section getFeedForReport() {
        return null;
    }

    public List<FeedItem2> getReportItems() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int keyAction = event.getKeyCode();
        // D-pad keys flip the drawer on key up, and isVertical picks the axis. For example, on a
        // vertical drawer DPAD_DOWN calls flipToNext, while DPAD_RIGHT goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (drawerController != null) {
                final boolean vertical = drawerController.isVertical();
                final long dt = System.currentTimeMillis() - drawerController.getFlipStartTime();
                // A repeated key that arrives less than 800 ms after the current flip began is
                // consumed without flipping again.
                final boolean repeat = event.getRepeatCount() > 0 && dt < 1000 * 0.8f;
                if ((keyAction == KeyEvent.KEYCODE_DPAD_RIGHT && !vertical) || (keyAction == KeyEvent.KEYCODE_DPAD_DOWN && vertical)) {
                    if (!repeat) {
                        drawerController.flipToNext();
                    }
                    return handled;
                } else if ((keyAction == KeyEvent.KEYCODE_DPAD_LEFT && !vertical) || (keyAction == KeyEvent.KEYCODE_DPAD_UP && vertical)) {
                    if (!repeat) {
                        drawerController.flipToPrevious();
                    }
                    return handled;
                }
            }
        }
        handled = super.dispatchKeyEvent(event);
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two volume-down presses less than 300 ms apart open a report when flipsterEnabled is
        // set. With presses at 1000 and 1250, the second press is consumed. Only a press that does
        // not trigger the report stamps lastVolumeKeyTime, and key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() == 0) {
            long now = System.currentTimeMillis();
            if (now - lastVolumeKeyTime < 300 && FlipboardManager.instance.flipsterEnabled) {
                reportItems(getFeedForReport(), getReportItems());
                return true;
            }
            lastVolumeKeyTime = now;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void reportItems(Section feed, List<FeedItem2> items) {
        // Null items send no item data. Otherwise each item is printed as JSON on its own line,
        // and an empty list gives "", which is still added as item_data.
        if (items == null) {
            sendReport(feed, (String) null);
        } else {
            StringBuilder s = new StringBuilder();
            for (FeedItem2 feedItem2 : items) {
                s.append(TextUtil.prettyPrintJson(feedItem2));
                s.append("\n");
            }
            sendReport(feed, s.toString());
        }
    }

    public final void reportItem(Section feed, FeedItem2 item) {
        // Reports one item, or the feed alone when the item is null.
        sendReport(feed, item == null ? null : TextUtil.prettyPrintJson(item));
    }

    private void sendReport(Section feed, String jsonItems) {
        try {
            File cacheDir = getCacheDir();
            StringBuilder path = new StringBuilder(cacheDir.getAbsolutePath());
            // The screenshot always goes to report_bug_image.jpg in the cache directory. It is
            // deleted and created again so that no earlier image is left, and the bitmap is
            // recycled once saved.
            if (path.charAt(path.length() - 1) != '/') {
                path.append("/");
            }
            path.append("report_bug_image.jpg");
            File cacheFile = new File(path.toString());
            cacheFile.delete();
            cacheFile.createNewFile();
            PageBitmap bitmap = PageFactory.instance.createScreenshot(getContentView());
            if (bitmap != null) {
                PageFactory.saveBitmap(bitmap.bitmap, cacheFile);
                PageFactory.instance.recycle(bitmap);
            }

            Intent reportIntent = new Intent(this, ReportIssueActivity.class);
            // The screenshot extra is added only when a capture was made. If createNewFile throws
            // an IOException, it is logged and no report starts.
            if (bitmap != null) {
                reportIntent.putExtra(ReportIssueActivity.EXTRA_SCREENSHOT, cacheFile);
            }
            String projectType = getProjectType();
            if (projectType != null) {
                reportIntent.putExtra("project_type", projectType);
            }
            String flipmagPartnerId = getFlipmagPartnerId();
            if (flipmagPartnerId != null) {
                reportIntent.putExtra("flipmag_partner_id", flipmagPartnerId);
            }
            String feedId = getFeedId();
            if (feedId != null) {
                reportIntent.putExtra("feed_id", feedId);
            }
            String amlUrl = getAmlUrl();
            if (amlUrl != null) {
                reportIntent.putExtra("aml_url", amlUrl);
            }
            if (feed != null) {
                reportIntent.putExtra("feed_data", feed.toString());
            }
            if (jsonItems != null) {
                reportIntent.putExtra("item_data", jsonItems);
            }
            // Goes through this class's startActivity override, with its resolve check.
            startActivity(reportIntent);
        } catch (IOException e) {
            activityLog.error(e);
        }
    }

    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    public static ConfirmDialog createTitledDialog(int titleId, int msgId) {
        // Builds a ConfirmDialog with only an OK button; the title and the message are resource
        // ids.
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(titleId);
        dialog.setMessage(msgId);
        dialog.setPositiveButton(StringIds.ok_button);
        return dialog;
    }

    public final void setDrawerController(AbstractFlipView controller) {
        // The previous controller is paused before it is replaced. Passing null detaches the
        // controller, and onResume, onPause and dispatchKeyEvent then skip it.
        if (drawerController != null) {
            drawerController.pause();
        }
        drawerController = controller;
    }

    public void onContentItemShown(FeedItem2 feedItem) {
        // meant to be overridden
    }

    public final FlipToast getToaster() {
        // Keeps one FlipToast per activity and hides any message it is showing before returning
        // it; it is meant for the UI thread only.
        assert flipboardManager.isUiThread();
        if (toaster != null) {
            toaster.hide();
        } else {
            toaster = new FlipToast(this);
        }
        return toaster;
    }

    public boolean shouldBlockGesture() {
        // Subclasses return true to let the three-finger release in dispatchTouchEvent be
        // swallowed.
        return false;
    }

    public final void dismissDialogSafely(DialogInterface dialog) {
        // Does nothing unless the activity is resumed; an exception from dismiss is logged and not
        // thrown.
        if (resumed) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                AppLog.MAIN.error(e);
            }
        }
    }

    public final void showDialogSafely(Dialog dialog) {
        // Shows the dialog only while resumed, and logs any exception from show.
        if (resumed) {
            try {
                dialog.show();
            } catch (Exception e) {
                AppLog.MAIN.error(e);
            }
        }
    }

    public final AlertDialog showDialogSafely(AlertDialog.Builder builder) {
        // Returns the shown dialog, or null when the activity is not resumed or when create or
        // show threw.
        if (resumed) {
            try {
                AlertDialog dialog = builder.create();
                dialog.show();
                return dialog;
            } catch (Exception e) {
                AppLog.MAIN.error(e);
            }
        }
        return null;
    }
}
