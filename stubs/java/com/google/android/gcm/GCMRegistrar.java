// Stand-in for Google Cloud Messaging's com.google.android.gcm.GCMRegistrar, with the members the
// app calls. No push service is reached: register() hands out a
// registration id of its own at once and keeps it, with the "registered on the app's server" flag
// and its lifespan, in the app's preferences, and delivers it to the app as the push service does
// (a com.google.android.c2dm.intent.REGISTRATION broadcast with the extra "registration_id").
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFS = "gcm_stand_in";
    private static final String RECEIVE_PERMISSION = "com.google.android.c2dm.permission.RECEIVE";

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Device check: the stand-in push service is there on every device. */
    public static void checkDevice(Context context) {
    }

    /** Manifest check: the app must hold the permission to receive push messages. */
    public static void checkManifest(Context context) {
        if (context.checkCallingOrSelfPermission(RECEIVE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("Application does not hold " + RECEIVE_PERMISSION);
        }
    }

    /** Unregisters: the registration id is dropped. */
    public static void unregister(Context context) {
        // Drops the id at once and sends no broadcast, unlike the GCM library, which asks the push
        // service to unregister and clears the id only when the reply arrives.
        prefs(context).edit().remove("regId").putBoolean("onServer", false).apply();
    }

    /** Whether the id was registered on the app's server and that registration has not expired. */
    public static boolean isRegisteredOnServer(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean("onServer", false) && System.currentTimeMillis() < prefs.getLong("onServerUntil", 0L);
    }

    /** The current registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        // Returns the stored id whatever the app version, unlike the GCM library, which gives ""
        // once the app's version code has changed since registering.
        return prefs(context).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
        StringBuilder senders = new StringBuilder();
        for (String id : senderIds) {
            if (senders.length() > 0) {
                senders.append(',');
            }
            senders.append(id);
        }
        String regId = "stand-in-" + UUID.randomUUID();
        prefs(context).edit().putString("regId", regId).putString("senders", senders.toString()).putBoolean("onServer", false).apply();
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .setPackage(context.getPackageName()).putExtra("registration_id", regId));
    }

    public static void setRegisterOnServerLifespan(Context context, long lifespanMillis) {
        prefs(context).edit().putLong("lifespan", lifespanMillis).apply();
    }

    public static void setRegisteredOnServer(Context context, boolean registered) {
        SharedPreferences prefs = prefs(context);
        long until = System.currentTimeMillis() + prefs.getLong("lifespan", 604800000L);
        prefs.edit().putBoolean("onServer", registered).putLong("onServerUntil", registered ? until : 0L).apply();
    }
}
