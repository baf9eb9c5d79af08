/*
 * Runs OfflineSync.syncAll off the main thread. finish sits in a finally block, so the dialog,
 * observer and fetches are wound down after an interrupt or any exception too.
 */
package flipboard.service;

final class SyncThread extends Thread {
    final OfflineSync sync;

    SyncThread(OfflineSync sync, String name) {
        super(name);
        this.sync = sync;
    }

    @Override
    public final void run() {
        try {
            sync.syncAll();
        } catch (InterruptedException e) {
            OfflineSync.LOG.error(e);
        } finally {
            sync.finish();
        }
    }
}
