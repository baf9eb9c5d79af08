/*
 * Counts finished image downloads for OfflineSync. Once a source leaves the Scheduled and Loading
 * states, the listener detaches and moves one fetch from pending to completed under the sync's
 * lock. It then wakes the sync thread waiting in syncAll.
 */
package flipboard.service;

import flipboard.io.ImageError;
import flipboard.io.ImageSource;
import flipboard.io.LoadListener;

final class FetchProgressListener extends LoadListener {
    final OfflineSync sync;

    FetchProgressListener(OfflineSync sync, int priority) {
        super(priority);
        this.sync = sync;
    }

    @Override
    public final void onChange(Object object, Object state, Object value) {
        ImageSource source = (ImageSource) object;
        // Every state other than Scheduled and Loading counts as finished, failures included.
        switch ((ImageError) state) {
            case Scheduled:
            case Loading:
                return;
            default:
                source.removeListener(this);
                synchronized (this.sync) {
                    this.sync.pendingFetches--;
                    this.sync.completedFetches++;
                    if (this.sync.pendingSections == 0) {
                        // Progress is shown only after all sections are synced, so the fetchers
                        // list is complete by then. For example, 30 of 120 fetchers done gives 25.
                        int progressValue = (int) (this.sync.completedFetches * 100.0d / this.sync.fetchers.size());
                        this.sync.progress.setProgressPercent(progressValue);
                    }
                    this.sync.notify();
                    break;
                }
        }
    }
}
