/*
 * Each tick forces an upload of the queued usage events, then schedules the next tick only while
 * the manager is still active.
 */
package flipboard.io;

final class SyncTickRunnable implements Runnable {
    final SyncManager manager;

    SyncTickRunnable(SyncManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        UsageManager.instance.upload(true);
        if (manager.active) {
            manager.handler.postDelayed(this, SyncManager.INTERVAL);
        }
    }
}
