package flipboard.service;

import java.util.TimerTask;

/**
 * Fires when the ad manager's local storage has not been asked for in a while: it asks now.
 */
final class LocalStorageTimerTask extends TimerTask {
    final AdManager adManager;

    LocalStorageTimerTask(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void run() {
        // Runs on the Timer's own thread; the timeout is cleared before local storage is asked
        // for.
        AdManager.clearTimeoutTask(adManager);
        adManager.requestLocalStorage();
    }
}
