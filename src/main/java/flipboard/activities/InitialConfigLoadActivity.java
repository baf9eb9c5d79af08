package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;

import flipboard.app.LayoutRes;

/**
 * Shown while the initial config.json is not loaded yet. A loader thread waits for it (up to 30
 * seconds, see ConfigLoadThread) and then replays the intent that FlipboardActivity stored as the
 * pending intent; a timeout or a missing network shows an error that exits the app.
 */
public class InitialConfigLoadActivity extends FlipboardActivity {

    /**
     * Set while the activity is stopped; the loader gives up waiting.
     */
    volatile boolean stopped;
    /**
     * Set while the activity is in the foreground; load errors are shown only then.
     */
    volatile boolean active;

    /**
     * Set once waiting is over: the config arrived or the user cancelled the loading dialog.
     * Either way the pending intent is launched.
     */
    private boolean loadCancelled;
    /**
     * Guards loadCancelled and is the monitor the loader waits on and is woken through.
     */
    private final Object loadLock = new Object();
    private Intent launchIntent;
    /**
     * onStart starts a new loader only when none is alive, so at most one runs.
     */
    private ConfigLoadThread loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.initial_config_load);
        // Read once; every loader started later replays this same intent.
        launchIntent = flipboardManager.getPendingIntent();
        if (launchIntent == null) {
            // Nothing to replay, for instance when restarted from the recent apps: go home.
            launchIntent = new Intent(this, TOCActivity.class);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        if (loader == null || !loader.isAlive()) {
            synchronized (loadLock) {
                // Reset under the lock so the new loader's wait does not end at once on an earlier
                // cancellation.
                loadCancelled = false;
            }
            loader = new ConfigLoadThread(this, "initial-config-load", flipboardManager, launchIntent);
            loader.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Set before the wake-up, so the woken loader sees it and stops waiting.
        stopped = true;
        // This only wakes the loader; it does not set loadCancelled.
        onLoadCancelled(this);
        super.onStop();
    }

    @Override
    protected boolean needsInitialConfig() {
        // This screen is what waits for the config, so it does not require it itself.
        return false;
    }

    /**
     * Shows a load error with the given message (a string resource) on the main thread.
     */
    final void showLoadError(int messageId) {
        // Callable from the loader thread; the error is shown from the main thread.
        flipboardManager.runOnMainThread(new ConfigErrorRunnable(this, messageId));
    }

    static boolean isLoadCancelled(InitialConfigLoadActivity activity) {
        synchronized (activity.loadLock) {
            return activity.loadCancelled;
        }
    }

    /**
     * Marks waiting as over; onLoadCancelled then wakes the loader.
     */
    static void cancelLoad(InitialConfigLoadActivity activity) {
        synchronized (activity.loadLock) {
            activity.loadCancelled = true;
        }
    }

    /**
     * Wakes the loader thread waiting in waitForLoad.
     */
    static void onLoadCancelled(InitialConfigLoadActivity activity) {
        synchronized (activity.loadLock) {
            activity.loadLock.notifyAll();
        }
    }

    /**
     * Waits until the config is loaded, waiting is cancelled, the activity stops, or the deadline
     * (a System.currentTimeMillis time) has passed. A loaded config ends the waiting for good.
     */
    static void waitForLoad(InitialConfigLoadActivity activity, long deadline) throws InterruptedException {
        synchronized (activity.loadLock) {
            long now = System.currentTimeMillis();
            // A cancellation, a stop or the deadline ends waiting; inside, only a loaded config
            // sets loadCancelled.
            while (!activity.loadCancelled && !activity.stopped && now < deadline) {
                if (activity.flipboardManager.isConfigLoaded()) {
                    activity.loadCancelled = true;
                    break;
                }
                // The config arrives on a background thread without telling this screen, so it
                // is checked again every quarter second.
                activity.loadLock.wait(Math.min(deadline - now, 250L));
                // wait may return early on a notify or spuriously, so the time is read again each
                // round.
                now = System.currentTimeMillis();
            }
        }
    }

    /**
     * Launches the pending intent on the main thread and closes this screen.
     */
    static void startLaunch(InitialConfigLoadActivity activity, Intent intent) {
        activity.flipboardManager.runOnMainThread(new LaunchIntentRunnable(activity, intent));
    }
}
