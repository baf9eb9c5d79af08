/*
 * Handles any uncaught exception: it logs the exception, reports a fatal crash, and records the
 * crash time in the app preferences while clearing two counters that were counted since the last
 * crash. It then waits one second and passes the thread and exception to the handler that was in
 * place before AppLog installed this one.
 */
package flipboard.util;

import android.content.SharedPreferences;

import flipboard.io.PushManager;
import flipboard.service.FlipboardManager;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    CrashHandler() {}
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        AppLog.MAIN.log(LogLevel.ERROR, "%-E", ex);
        PushManager.crashReporter.reportCrash(thread, ex, true);
        final FlipboardManager instance = FlipboardManager.instance;
        final SharedPreferences.Editor edit = instance.prefs.edit();

        edit.putLong("happy_user_key_last_crash", System.currentTimeMillis());

        edit.remove("happy_user_key_flips_since_last_crash");
        edit.remove("happy_user_key_detail_views_since_last_crash");
        // commit writes synchronously, so the crash time is stored before the process is handed to
        // the default handler.
        edit.commit();

        try {
            // An interrupt only cuts the wait short; handing off still happens.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            // continue with the default handler
        }
        AppLog.DEFAULT_HANDLER.uncaughtException(thread, ex);
    }
}
