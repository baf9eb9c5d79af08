/*
 * Posts the app's system notifications: general messages with an optional downloaded image, a
 * first-run reminder and a survey prompt. All are built through newBuilder, so they share one
 * channel on Android O and later. General messages take successive ids from nextNotificationId.
 * The reminder and the survey use fixed ids, so a repeat call replaces the one shown and the
 * cancel methods can remove it. The survey also schedules an alarm broadcast to
 * FirstRunActivity.AlarmReceiver half an hour later.
 */
package flipboard.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import flipboard.activities.FirstRunActivity;
import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.StringIds;
import flipboard.io.CachedImage;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;

public final class Notifications {
    /**
     * Serves both as the survey's notification id and as its content-intent request code, and
     * cancelSurveyNotification relies on the same value.
     */
    private static int surveyNotificationId = 753035;
    public static final AppLog log = AppLog.getLogger("notification");
    /**
     * Id for the next general notification. It only grows while the process lives and starts again
     * at 0 when the class is loaded.
     */
    public static int nextNotificationId = 0;
    static final String CHANNEL = "notifications";

    /**
     * A builder for the app's notification channel (made on first use where channels exist).
     */
    @SuppressWarnings("deprecation")
    static Notification.Builder newBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only on the first call and reused after that, so its
            // importance stays IMPORTANCE_DEFAULT once made.
            if (manager.getNotificationChannel(CHANNEL) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                        context.getString(StringIds.notificationTitle), NotificationManager.IMPORTANCE_DEFAULT));
            }
            return new Notification.Builder(context, CHANNEL);
        }
        return new Notification.Builder(context);
    }

    /**
     * Shows the long text when the notification is expanded, where the system can.
     */
    static void setBigText(Notification.Builder builder, CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new Notification.BigTextStyle().bigText(text));
        }
    }

    /**
     * Posts one notification that opens link through FlipboardUrlHandler with usageData attached.
     * It can block the calling thread for about three seconds while the image loads in
     * PendingLoad.awaitLoaded. A positive timestamp is in seconds, and zero or less means now.
     */
    public static void showNotification(Context context, String text, String link, String imageUrl, Bundle usageData, long timestamp) {
        Intent intent = new Intent(context, FlipboardUrlHandler.class);
        intent.putExtra("extra_notification_usage", usageData);
        // Without a link the intent carries only the usage extras.
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        // The request code equals the notification id, so each notification keeps its own pending
        // intent instead of overwriting another's extras.
        int notificationId = nextNotificationId;
        CharSequence charSequence = text;
        // Updates an earlier intent of the same id; immutable as the system requires.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = newBuilder(context);
        String title = context.getString(StringIds.notificationTitle);
        PendingLoad pendingLoad;
        if (imageUrl != null) {
            pendingLoad = new PendingLoad(imageUrl);
        } else {
            pendingLoad = null;
        }
        Bitmap bitmap = null;
        // A failed, timed-out or offline load leaves bitmap null, and the notification is then
        // shown without a large icon.
        if (pendingLoad != null && pendingLoad.awaitLoaded()) {
            CachedImage fetchBitmap = pendingLoad.fetchBitmap();
            if (fetchBitmap != null) {
                // The cached image is scaled to 200x200 and released right away; only the scaled
                // bitmap goes to the builder.
                bitmap = fetchBitmap.getScaledBitmap(200, 200, false);
                fetchBitmap.release();
            }
        }
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(DrawableIds.notificationIcon);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        if (timestamp > 0) {
            // Converts seconds to milliseconds, so 120 becomes 120000.
            timestamp *= 1000L;
        } else {
            timestamp = System.currentTimeMillis();
        }
        builder.setWhen(timestamp);
        builder.setContentTitle(title);
        builder.setContentText(charSequence);
        setBigText(builder, charSequence);
        builder.setTicker(charSequence);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.getNotification();
        // Tapping dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posts under the same id used for the pending intent, then advances the counter so the
        // next call does not replace this notification.
        notificationManager.notify(nextNotificationId, notification);
        nextNotificationId++;
    }

    /**
     * Shows the first-run reminder with a big picture. Tapping it opens FirstRunActivity at page
     * 1, with a flag asking for the reminder's usage to be submitted.
     */
    public static void showFirstRunReminder(Context context) {
        String text = context.getResources().getString(StringIds.firstRunReminderText);
        String title = context.getResources().getString(StringIds.firstRunReminderTitle);
        int imageId = DrawableIds.firstRunReminderImage;
        Intent intent = new Intent(context, FirstRunActivity.class);
        intent.putExtra("extra_first_run_start_page", 1);
        intent.putExtra("extra_submit_reminder_notification_usage", true);
        // 339276 is both the request code here and the notification id below, and
        // cancelFirstRunReminder uses the same number, so all three must stay equal.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 339276, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = newBuilder(context);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(DrawableIds.notificationIcon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        // Reposting under the same id updates the reminder without alerting again.
        builder.setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
            builder.setStyle(new Notification.BigPictureStyle()
                    .bigPicture(((BitmapDrawable) context.getResources().getDrawable(imageId)).getBitmap())
                    .setSummaryText(text));
        }
        builder.setTicker(text);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(339276, notification);
    }

    /**
     * Removes the reminder posted under 339276.
     */
    public static void cancelFirstRunReminder(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(339276);
    }

    /**
     * Shows the survey prompt linking to the configured surveyUrl with the default sound, then
     * schedules an alarm broadcast for later.
     */
    public static void showSurveyNotification(Context context) {
        String text = context.getResources().getString(StringIds.surveyNotificationText);
        String title = context.getResources().getString(StringIds.surveyNotificationTitle);
        String surveyUrl = FlipboardManager.instance.getServiceConfig().surveyUrl;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(surveyUrl));
        PendingIntent contentIntent = PendingIntent.getActivity(context, surveyNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = newBuilder(context);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(DrawableIds.notificationIcon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        setBigText(builder, text);
        // The ticker carries the title and the text on two lines.
        builder.setTicker(StringUtil.format("%s\n%s", title, text));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(surveyNotificationId, notification);
        // The broadcast asks AlarmReceiver for the survey-cancel action 1,800,000 ms (30 minutes)
        // later. Its fixed request code 270101 means a repeat call replaces the pending alarm
        // instead of adding a second one.
        Intent cancelIntent = new Intent(FlipboardApplication.instance, FirstRunActivity.AlarmReceiver.class);
        cancelIntent.putExtra("extra_alarm_action", "alarm_action_survey_cancel");
        // The alarm is measured from boot, so wall clock changes do not move it.
        PendingIntent cancelBroadcast = PendingIntent.getBroadcast(FlipboardApplication.instance, 270101, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) FlipboardApplication.instance.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1800000L, cancelBroadcast);
    }

    /**
     * Uses the same id as showSurveyNotification.
     */
    public static void cancelSurveyNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(surveyNotificationId);
    }
}
