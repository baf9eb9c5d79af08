/*
 * Ends one pending item update of an OfflineSync. Success and error alike decrement pendingUpdates
 * under the sync's lock and wake its waiting thread, so a failure never stalls the wait.
 */
package flipboard.service;

final class SyncCompletion implements CommentaryCallback {
    final OfflineSync sync;

    SyncCompletion(OfflineSync sync) {
        this.sync = sync;
    }

    @Override
    public final void onSuccess(Object result) {
        synchronized (this.sync) {
            this.sync.pendingUpdates--;
            this.sync.notify();
        }
    }

    @Override
    public final void onError(String message) {
        synchronized (this.sync) {
            this.sync.pendingUpdates--;
            this.sync.notify();
        }
    }
}
