/*
 * Named loggers that filter messages by level and an enabled flag, then write them to Android's
 * log under the tag "flip". The log entry points format a message, prefix it, and pass it to
 * writeLog, which splits long text into chunks. error(Throwable) also sends the exception to the
 * crash reporter. Loading the class installs CrashHandler as the default uncaught-exception
 * handler, after first saving the previous handler so the crash path can pass control on to it.
 */
package flipboard.util;

import android.util.Log;

import flipboard.io.PushManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppLog {
    /**
     * MAIN logs DEBUG and above and is enabled. It is not stored in loggers, so getLoggerNames
     * omits it and getLogger("main") builds a separate logger.
     */
    public final static AppLog MAIN = new AppLog("main", LogLevel.DEBUG, true);

    final static Map<String, AppLog> loggers = new HashMap<String, AppLog>();

    /**
     * Creates each named logger lazily at CUSTOM level and disabled, and returns the same instance
     * on later calls. The class lock guards the map.
     */
    public final static synchronized AppLog getLogger(String name) {
        AppLog logger = loggers.get(name);
        if (logger == null) {
            loggers.put(name, logger = new AppLog(name, LogLevel.CUSTOM, false));
        }
        return logger;
    }

    public final static synchronized Collection<String> getLoggerNames() {
        // Returns a sorted copy, so callers never hold the live key set.
        List<String> list = new ArrayList<String>(loggers.keySet());
        Collections.sort(list);
        return list;
    }

    final String name;
    final LogLevel level;
    boolean enabled;

    private AppLog(String name, LogLevel level, boolean enabled) {
        this.name = name;
        this.level = level;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The on/off notice goes straight to writeLog at DEBUG, skipping the level and enabled checks,
     * so it also appears when logging is turned off. Returns this for chaining.
     */
    public AppLog setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            writeLog(LogLevel.DEBUG, StringUtil.format("%s: logging %s", this.name, enabled ? "on" : "off"));
        }
        return this;
    }

    synchronized void log(LogLevel level, String pattern, Object... args) {
        // Compares enum ordinals: CUSTOM is 0, so a CUSTOM logger passes every level, and MAIN, at
        // DEBUG, drops only CUSTOM messages.
        if (level.ordinal() < this.level.ordinal()) {
            return;
        }
        if (!enabled) {
            return;
        }

        String message = StringUtil.format(pattern, args);
        // The main logger omits its name; a WARN message "x" becomes "[WARN:3] x", and a logger
        // named "net" writes "net: [WARN:3] x".
        writeLog(level, this.name.equals("main")
                ? StringUtil.format("[%s:%d] %s", level, level.ordinal(), message)
                : StringUtil.format("%s: [%s:%d] %s", this.name, level, level.ordinal(), message));
    }

    private static void writeLog (LogLevel level, String message) {
        // Messages are split into 2048-character chunks, so 5000 characters go out as 2048, 2048
        // and 904. An empty message writes nothing.
        int max = 2048;
        int length = message.length();
        for (int i = 0; i < length; i += max) {
            int sublen = Math.min(length - i, max);
            String substr = message.substring(i, i + sublen);
            // CUSTOM has no case, so text at that level is dropped here.
            switch (level) {
            case DEBUG:
                Log.d("flip", substr);
                break;
            case INFO:
                Log.i("flip", substr);
                break;
            case WARN:
                Log.w("flip", substr);
                break;
            case ERROR:
                Log.e("flip", substr);
                break;
            }
        }
    }

    public void debug(String pattern, Object... args) {
        log(LogLevel.DEBUG, pattern, args);
    }

    public void info(String pattern, Object... args) {
        log(LogLevel.INFO, pattern, args);
    }

    public void warn(String pattern, Object... args) {
        log(LogLevel.WARN, pattern, args);
    }

    public void error(String pattern, Object... args) {
        log(LogLevel.ERROR, pattern, args);
    }

    public void warn(Throwable e) {
        log(LogLevel.WARN, "%-e", e);
    }

    public void error(Throwable e) {
        log(LogLevel.ERROR, "%-E", e);
        // The crash report is only sent when this logger is enabled.
        if (enabled && PushManager.crashReporter != null) PushManager.crashReporter.reportException(e);
    }

    // captured before the CrashHandler is installed so that it can be chained
    static final Thread.UncaughtExceptionHandler DEFAULT_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    static {
        // Static initializers run in textual order, so DEFAULT_HANDLER already holds the earlier
        // handler when this replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }
}
