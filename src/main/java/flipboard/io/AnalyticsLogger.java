/*
 * Sends each usage event to the analytics log for as long as it is registered with the usage
 * manager, between start and stop.
 */
package flipboard.io;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.util.AppLog;
import flipboard.util.Observer;

/**
 * Writes every submitted usage event to the "analytics" log, unless the analytics tracker setting
 * (analytics_tracker: 0 logs, 1 is off) turns it off.
 */
public final class AnalyticsLogger implements Observer<UsageManager, UsageEvent, Object> {
    static final AppLog log = AppLog.getLogger("analytics");

    final SharedPreferences prefs;

    public AnalyticsLogger(Context context) {
        this.prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
    }

    public void start() {
        UsageManager.instance.addObserver(this);
    }

    /**
     * start and stop each add or remove this single observer, so calls should be paired.
     */
    public void stop() {
        UsageManager.instance.removeObserver(this);
    }

    @Override
    public void onChange(UsageManager manager, UsageEvent event, Object arg) {
        // The setting is read on every event, so a change applies to the next event without a
        // restart.
        if (prefs.getInt("analytics_tracker", 0) == 0 && log.isEnabled()) {
            log.info("%s", event);
        }
    }
}
