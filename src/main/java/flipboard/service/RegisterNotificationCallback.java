/*
 * Result callback for sending a push registration id to the server: success records the
 * registration with GCMRegistrar, failure logs the id and the message.
 */
package flipboard.service;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import flipboard.json.JsonMap;

/**
 * Marks the push registration id as registered on the server once the server took it.
 */
final class RegisterNotificationCallback implements ResultCallback {
    final FlipboardManager manager;
    final String registrationId;
    final Context context;

    RegisterNotificationCallback(FlipboardManager manager, String registrationId, Context context) {
        this.manager = manager;
        this.registrationId = registrationId;
        this.context = context;
    }

    @Override
    public final void onSuccess(JsonMap response) {
        // Only the registered flag is set; the id itself is kept for the error log.
        GCMRegistrar.setRegisteredOnServer(context, true);
    }

    @Override
    public final void onError(String message) {
        FlipboardManager.serviceLog.warn("failed to register %s for push: %s", registrationId, message);
    }
}
