/*
 * Gives the crash reporting library a description made of the package name passed in, a space, and
 * the application's version info, which is read when the description is asked for.
 */
package flipboard.service;

import flipboard.app.FlipboardApplication;

import net.hockeyapp.android.CrashManagerListener;

/**
 * Crash reporting listener: describes the app build that crashed.
 */
final class HockeyAppCrashListener extends CrashManagerListener {
    final FlipboardManager manager;
    final String packageName;

    HockeyAppCrashListener(FlipboardManager manager, String packageName) {
        this.manager = manager;
        this.packageName = packageName;
    }

    public final String getDescription() {
        return packageName + " " + FlipboardApplication.instance.getVersionInfo();
    }
}
