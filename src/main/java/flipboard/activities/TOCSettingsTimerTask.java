/*
 * Timer task that starts SettingsActivity from the TOC activity. As a TimerTask, it runs on the
 * timer's thread rather than the main thread.
 */
package flipboard.activities;

import android.content.Intent;

import java.util.TimerTask;

final class TOCSettingsTimerTask extends TimerTask {
    final TOCActivity activity;

    TOCSettingsTimerTask(final TOCActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
