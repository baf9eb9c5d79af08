package flipboard.service;

import java.util.TimerTask;

/**
 * Fires shortly after the first activity came up; unless a pause cancelled it, the app counts as
 * started.
 */
final class AppStartTask extends TimerTask {
    final FlipboardManager manager;

    AppStartTask(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Runs on the timer's thread. Cancelling the task before it fires skips the start.
        manager.onAppStarted();
    }
}
