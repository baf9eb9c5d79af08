/*
 * Shows a push notification when run, passing the intent's text, link, image URL and all its
 * extras to Notifications.showNotification.
 */
package flipboard.service;

import android.content.Context;
import android.content.Intent;

import flipboard.util.Notifications;

final class PushNotificationRunnable implements Runnable {
    final Context appContext;
    final Intent intent;

    PushNotificationRunnable(Context appContext, Intent intent) {
        this.appContext = appContext;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // A missing timestamp extra becomes 0, while one that is present but not numeric makes
        // Long.parseLong throw NumberFormatException.
        String timestamp = intent.getStringExtra("timestamp");
        Notifications.showNotification(appContext, intent.getStringExtra("text"), intent.getStringExtra("link"),
                intent.getStringExtra("imageUrl"), intent.getExtras(), timestamp != null ? Long.parseLong(timestamp) : 0);
    }
}
