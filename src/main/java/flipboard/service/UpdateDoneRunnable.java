package flipboard.service;

/**
 * Runs when the store's refresh has ended: the store stops counting as updating, and the caller's
 * runnable runs on the main thread.
 */
final class UpdateDoneRunnable implements Runnable {
    final SectionStore store;
    final Runnable done;

    UpdateDoneRunnable(SectionStore store, Runnable done) {
        this.store = store;
        this.done = done;
    }

    @Override
    public final void run() {
        // Cleared on this thread before done is posted, so done always finds the store no longer
        // updating.
        store.setUpdating(false);
        if (done != null) {
            FlipboardManager.instance.runOnMainThread(done);
        }
    }
}
