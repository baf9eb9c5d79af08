/*
 * Runs one upload on the uploader thread: sends the batch, then, under the manager's lock, drops
 * the sent events from the queue and clears the uploading flag, even when sending throws.
 */
package flipboard.io;

import java.util.List;

final class UsageUploadRunnable implements Runnable {
    final UsageManager manager;
    final List<UsageEvent> batch;

    UsageUploadRunnable(UsageManager manager, List<UsageEvent> batch) {
        this.manager = manager;
        this.batch = batch;
    }

    @Override
    public final void run() {
        boolean sent = false;
        try {
            sent = manager.send(batch);
        } finally {
            synchronized (manager) {
                if (sent) {
                    manager.queue.removeAll(batch);
                }
                manager.uploading = false;
            }
        }
    }
}
