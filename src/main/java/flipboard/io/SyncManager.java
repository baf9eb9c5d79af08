package flipboard.io;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Sends what the app has queued for the server (usage events, recorded actions) every few minutes
 * while the app is active, and once more when it becomes inactive.
 */
public final class SyncManager {
    static final long INTERVAL = 5 * 60 * 1000L;

    public static SyncManager instance;

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean active;
    final Runnable tick = new SyncTickRunnable(this);

    public SyncManager(Context context) {
        this.context = context;
        instance = this;
    }

    public void start() {
        setActive(true);
    }

    public synchronized void setActive(boolean active) {
        // Setting the same state again does nothing, so calling start() twice never posts a second
        // tick.
        if (this.active == active) {
            return;
        }
        this.active = active;
        // Any pending tick is dropped first, so at most one tick is ever scheduled.
        handler.removeCallbacks(tick);
        if (active) {
            handler.postDelayed(tick, INTERVAL);
        } else {
            // Going inactive sends what is queued now, without waiting for the next tick.
            ActionTracker.instance.flush(false);
            UsageManager.instance.upload(true);
        }
    }

    public synchronized boolean isActive() {
        return active;
    }
}
