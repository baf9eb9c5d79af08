package flipboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives what the push service (GCM) sends the app: a new registration id, which is registered
 * on the app's server for the signed-in user, and a push message, shown as a notification that
 * opens the message's link.
 */
public class GCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        // The application context outlives this receiver call, so it is the one handed to the
        // later work.
        final Context appContext = context.getApplicationContext();
        // Intents with any other action are ignored.
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            // A missing or empty id is not registered.
            if (registrationId != null && registrationId.length() > 0) {
                FlipboardManager.instance.scheduleGcmRegister(appContext, registrationId);
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            // The notification waits for its image, so it is built off the main thread.
            FlipboardManager.instance.executeBackground(new PushNotificationRunnable(appContext, intent));
        }
    }
}
