package flipboard.io;

import flipboard.util.AppLog;

/**
 * Holds the reporter that errors and crashes are handed to.
 */
public final class PushManager {
    public static final CrashReporter crashReporter = new CrashReporter();

    private PushManager() {
    }

    /**
     * Reports errors as usage events, so they reach the server with the next upload; a crash is
     * sent at once since the process is about to end.
     */
    public static final class CrashReporter {
        CrashReporter() {
        }

        public void reportException(Throwable e) {
            UsageEvent event = new UsageEvent("error");
            describe(event, e);
            event.submit();
        }

        /**
         * @param fatal whether the process dies of it
         */
        public void reportCrash(Thread thread, Throwable e, boolean fatal) {
            UsageEvent event = new UsageEvent("crash");
            describe(event, e);
            event.set("thread", thread.getName());
            event.set("fatal", fatal);
            try {
                if (fatal) {
                    // A fatal crash is sent at once because the queue lives only in memory and
                    // ends with the process. A non-fatal one waits for the next upload.
                    event.submitNow();
                } else {
                    event.submit();
                }
            } catch (RuntimeException ignored) {
                // This runs while a crash is being handled, so a failure to report is only logged
                // and not thrown on top of it.
                AppLog.MAIN.warn("crash report failed: %s", ignored);
            }
        }

        static void describe(UsageEvent event, Throwable e) {
            event.set("exception", e.getClass().getName());
            event.set("message", e.getMessage());
            StackTraceElement[] trace = e.getStackTrace();
            // An exception may carry an empty stack trace; "at" is then left unset.
            if (trace.length > 0) {
                event.set("at", trace[0].toString());
            }
        }
    }
}
