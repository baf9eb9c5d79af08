/*
 * Timer task that, on each firing, asks the manager for local storage first and then runs its
 * refresh-timer handler.
 */
package flipboard.service;

import java.util.TimerTask;

final class AdRefreshTask extends TimerTask {

    final AdManager manager;

    AdRefreshTask(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void run() {
        this.manager.requestLocalStorage();
        this.manager.onRefreshTimer();
    }
}
