package flipboard.service;

import java.util.TimerTask;

/**
 * Runs on the shared timer every few minutes and asks each remote file to fetch itself again if
 * its copy is older than the refresh interval.
 */
final class ReloadTimerTask extends TimerTask {
    final FlipboardManager manager;

    ReloadTimerTask(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Runs on the timer's own thread; retryFetchers decides per file whether to fetch.
        FlipboardManager.retryFetchers(manager);
    }
}
