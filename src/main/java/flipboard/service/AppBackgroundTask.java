package flipboard.service;

import java.util.TimerTask;

/**
 * Fires after the app has been in the background for the config's timeout: networking pauses, ads
 * are released and audio pauses.
 */
final class AppBackgroundTask extends TimerTask {
    final FlipboardManager manager;

    AppBackgroundTask(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Runs on the timer's thread, not the main thread.
        manager.onAppBackgrounded();
    }
}
