// Stand-in for HockeyApp's net.hockeyapp.android.CrashManager. No crash service is reached: the
// stand-in only remembers the registration (app id and listener); crash reports stay with the app's
// own CrashHandler.
package net.hockeyapp.android;

import android.content.Context;

public final class CrashManager {
    private static String appId;
    private static CrashManagerListener listener;

    private CrashManager() {
    }

    public static void register(Context context, String appIdentifier, CrashManagerListener crashListener) {
        appId = appIdentifier;
        listener = crashListener;
    }
}
