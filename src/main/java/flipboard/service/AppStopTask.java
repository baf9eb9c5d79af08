package flipboard.service;

import java.util.TimerTask;

/**
 * Fires shortly after the last activity went away; unless a resume cancelled it, the app counts as
 * stopped.
 */
final class AppStopTask extends TimerTask {
    final FlipboardManager manager;

    AppStopTask(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Runs on the timer's thread, so a resume must cancel it before it fires.
        FlipboardManager.onAppStopped(manager);
    }
}
