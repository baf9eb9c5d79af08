/*
 * Schedules one first-run notification alarm from the service config. For US-locale users with the
 * survey enabled it schedules the survey; otherwise it schedules the reminder if that is enabled;
 * otherwise it schedules nothing. Each alarm it sets is logged as scheduled.
 */
package flipboard.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import flipboard.app.FlipboardApplication;
import flipboard.model.ConfigSetting;
import flipboard.service.FlipboardManager;

import java.util.Locale;

final class FirstRunAlarmScheduler implements Runnable {
    final FirstRunActivity activity;

    FirstRunAlarmScheduler(FirstRunActivity activity) {
        this.activity = activity;
    }

    /**
     * Every alarm uses the same receiver class and request code, and PendingIntent matching
     * ignores extras, so scheduling one action replaces any alarm set earlier. The action name
     * travels in the extra that AlarmActionRunnable reads.
     */
    private static void scheduleAlarm(String alarmIntentName, long delayMillis, long repeatMillis) {
        Intent i = new Intent(FlipboardApplication.instance, FirstRunActivity.AlarmReceiver.class);
        i.putExtra("extra_alarm_action", alarmIntentName);
        PendingIntent pi = PendingIntent.getBroadcast(FlipboardApplication.instance, 270101, i, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) FlipboardApplication.instance.getSystemService("alarm");
        // A repeat of zero or less gives a one-shot alarm.
        if (repeatMillis > 0L) {
            // ELAPSED_REALTIME, so the delay counts from now on the elapsed-time
            // clock, including time asleep.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, repeatMillis, pi);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, pi);
        }
    }

    @Override
    public final void run() {
        ConfigSetting config = FlipboardManager.instance.fetchServiceConfig();
        if ((FlipboardApplication.instance.defaultLocale.equals(Locale.US)) && config.surveyEnabled) {
            // Fires once, one minute from now.
            scheduleAlarm("alarm_action_survey", 60000L, -1L);
            FirstRunActivity.logNotification(FirstLaunchNotification.firstLaunchSurvey, NotificationEvent.notificationScheduled);
        } else if (config.reminderEnabled) {
            // Config values are in seconds; for example, a delay of 3600 becomes 3,600,000 ms, and
            // an interval of 0 makes the reminder one-shot.
            scheduleAlarm("alarm_action_reminder", config.reminderDelaySeconds * 1000L, config.reminderIntervalSeconds * 1000L);
            FirstRunActivity.logNotification(FirstLaunchNotification.firstLaunchReminder, NotificationEvent.notificationScheduled);
        }
    }
}
