package flipboard.service;

/**
 * Closes a replaced session once its feed updates have ended, checking again every 500 ms.
 */
final class DisposeSectionStoreRunnable implements Runnable {
    final FlipboardManager manager;
    final SectionStore store;

    DisposeSectionStoreRunnable(FlipboardManager manager, SectionStore store) {
        this.manager = manager;
        this.store = store;
    }

    @Override
    public final void run() {
        if (store.isBusy()) {
            // Reposts itself instead of blocking the handler, and keeps repeating as long as the
            // store stays busy.
            manager.postDelayedOnHandler(500, this);
        } else {
            store.close();
        }
    }
}
