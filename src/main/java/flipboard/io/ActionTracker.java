package flipboard.io;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the UI actions (buttons tapped, screens opened) of a new user, in order, and sends them
 * as one usage event. It records nothing until it is enabled, which the app does on its first
 * launch.
 */
public final class ActionTracker {
    /** More actions than this are sent at once. */
    static final int MAX_ACTIONS = 50;

    public static final ActionTracker instance = new ActionTracker();

    final List<String> actions = new ArrayList<String>();
    long firstActionTime;
    boolean enabled;

    private ActionTracker() {
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning tracking off drops what was recorded without sending it.
        if (!enabled) {
            actions.clear();
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing while disabled. The first action of a batch sets the batch's start time, and
     * reaching MAX_ACTIONS sends the batch.
     */
    public void track(String action) {
        boolean full;
        synchronized (this) {
            if (!enabled) {
                return;
            }
            if (actions.isEmpty()) {
                firstActionTime = System.currentTimeMillis();
            }
            actions.add(action);
            full = actions.size() >= MAX_ACTIONS;
        }
        // The batch is sent outside the lock, so submitting it does not hold up tracking on other
        // threads.
        if (full) {
            flush(false);
        }
    }

    /**
     * Sends the recorded actions as one event; now means the usage queue is sent at once too.
     */
    public void flush(boolean now) {
        UsageEvent event;
        synchronized (this) {
            if (actions.isEmpty()) {
                return;
            }
            event = new UsageEvent("actions");
            event.startTime = firstActionTime;
            event.duration = System.currentTimeMillis() - firstActionTime;
            // This is a copy, because the list is cleared right below and then reused for the next
            // batch.
            event.set("actions", new ArrayList<String>(actions));
            event.set("count", actions.size());
            actions.clear();
        }
        if (now) {
            event.submitNow();
        } else {
            event.submit();
        }
    }

    /**
     * Sends what was recorded of the session that ended and starts afresh.
     */
    public void reset() {
        flush(false);
    }
}
