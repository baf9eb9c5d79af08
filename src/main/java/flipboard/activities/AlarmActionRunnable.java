/*
 * Handles a fired first-run alarm by reading the action extra from the delivered intent and
 * choosing whether to show a reminder notification, show a survey notification, or clear the
 * survey. Each choice depends on the service config, on whether any app activity is running, and
 * on whether the user session is updating sections. The number of reminders shown is kept in
 * shared preferences, so reminders stop after the configured maximum.
 */
package flipboard.activities;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import flipboard.app.FlipboardApplication;
import flipboard.model.ConfigSetting;
import flipboard.service.FlipboardManager;
import flipboard.util.Notifications;

import java.util.Locale;

final class AlarmActionRunnable implements Runnable {
    final FirstRunActivity.AlarmReceiver receiver;
	final Intent intent;
	final Context context;
    private final String reminderShownPrefKey;

    AlarmActionRunnable(FirstRunActivity.AlarmReceiver alarmreceiver, Intent intent, Context context) {
        receiver = alarmreceiver;
        this.intent = intent;
        this.context = context;
        reminderShownPrefKey = "pref_times_first_launch_reminder_shown";
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void run() {
        // Below API 16 the alarm is ignored and no notification is built.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        String alarmAction = intent.getStringExtra("extra_alarm_action");
        ConfigSetting config = FlipboardManager.instance.fetchServiceConfig();
        boolean flipboardActive = FlipboardManager.instance.getActivityCount() > 0;
        boolean updatingSections = FlipboardManager.instance.getUserSession().isUpdatingSections();
        if (alarmAction.equals("alarm_action_reminder")) {
            int timesShown = FlipboardManager.instance.prefs.getInt(reminderShownPrefKey, 0);
            // Example: with reminderMaxShown 3 the reminder can show at stored counts 0, 1 and 2;
            // at 3 the else branch cancels the alarm.
            boolean eligible = config.reminderEnabled && timesShown < config.reminderMaxShown;
            if (eligible && !updatingSections && !flipboardActive) {
                FirstRunActivity.logNotification(FirstLaunchNotification.firstLaunchReminder, NotificationEvent.notificationTriggered);
                Notifications.showFirstRunReminder(context);
                // The count rises only when a notification was actually shown.
                FlipboardManager.instance.prefs.edit().putInt(reminderShownPrefKey, timesShown + 1).apply();
            } else {
                // Reached when the reminder is disabled or used up, and also when the app is
                // active or syncing. Request code 270101 and this intent match the alarm
                // FirstRunAlarmScheduler set, so the repeating reminder stops.
                PendingIntent pi = PendingIntent.getBroadcast(FlipboardApplication.instance, 270101, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                ((AlarmManager) FlipboardApplication.instance.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            }
        } else if (alarmAction.equals("alarm_action_survey")) {
            // Unlike the reminder, a skipped survey cancels nothing.
            if ((FlipboardApplication.instance.defaultLocale.equals(Locale.US)) && config.surveyEnabled && !flipboardActive && !updatingSections) {
                FirstRunActivity.logNotification(FirstLaunchNotification.firstLaunchSurvey, NotificationEvent.notificationTriggered);
                Notifications.showSurveyNotification(FlipboardApplication.instance);
            }
        } else if (alarmAction.equals("alarm_action_survey_cancel")) {
            Notifications.cancelSurveyNotification(context);
        }
    }
}
