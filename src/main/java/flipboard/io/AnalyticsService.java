package flipboard.io;

import android.content.Intent;
import android.net.Uri;

/**
 * Records how the user came into the app (launcher, link, notification, widget) as the start of a
 * usage session, and the session's end.
 */
public final class AnalyticsService {
    static final String TRACKED = "extra_analytics_tracked";

    static long sessionStart;

    private AnalyticsService() {
    }

    /**
     * Starts a session from the intent that opened the app; the same intent (e.g. after a
     * rotation) is counted once.
     */
    public static synchronized void trackIntent(Intent intent) {
        if (intent == null || intent.getBooleanExtra(TRACKED, false)) {
            return;
        }
        // The intent itself is marked, so the check above skips it when it is delivered again.
        intent.putExtra(TRACKED, true);
        UsageEvent event = new UsageEvent("session");
        event.set("action", "start");
        Uri uri = intent.getData();
        String from;
        // The order decides which source wins: a notification or widget launch that also carries a
        // URI is not counted as a link.
        if (intent.hasExtra("extra_notification_usage")) {
            from = "notification";
        } else if ("widget".equals(intent.getStringExtra("launch_from"))) {
            from = "widget";
        } else if (uri != null) {
            from = "link";
            event.set("url", uri.toString());
            // Uri.getQueryParameter throws on opaque URIs such as mailto:, so only hierarchical
            // ones are asked.
            if (uri.isHierarchical()) {
                event.set("referrer", uri.getQueryParameter("referrer"));
            }
        } else if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            from = "launcher";
        } else {
            from = "app";
        }
        event.set("from", from);
        event.submit();
        // Only the first start sets the session time. Later intents before stop keep the earlier
        // time.
        if (sessionStart == 0) {
            sessionStart = System.currentTimeMillis();
        }
    }

    /**
     * Ends the session and sends the usage queue.
     */
    public static synchronized void stop() {
        if (sessionStart != 0) {
            UsageEvent event = new UsageEvent("session");
            event.set("action", "end");
            event.startTime = sessionStart;
            event.duration = System.currentTimeMillis() - sessionStart;
            event.submit();
            sessionStart = 0;
        }
        // The queue is uploaded even when no session was open.
        UsageManager.instance.upload(true);
    }
}
