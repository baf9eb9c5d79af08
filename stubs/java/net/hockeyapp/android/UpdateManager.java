// Stand-in for HockeyApp's net.hockeyapp.android.UpdateManager. No update service is reached: the
// stand-in remembers the registration and never offers an update.
package net.hockeyapp.android;

import android.app.Activity;

public final class UpdateManager {
    private static String serverUrl;
    private static String appId;

    private UpdateManager() {
    }

    public static void register(Activity activity, String url, String appIdentifier) {
        serverUrl = url;
        appId = appIdentifier;
    }
}
