package flipboard.service;

/**
 * Runs on the background thread once the session has started loading: tells observers whether
 * some of the user's sections are due for an update.
 */
final class UpdateRunnable implements Runnable {
    final FlipboardManager manager;

    UpdateRunnable(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        SectionStore store = manager.getUserSession();
        // The current wall-clock time decides which sections are due; observers hear the answer
        // even when it is false.
        manager.notifySectionsUpdating(store.isUpdateDue(System.currentTimeMillis()));
    }
}
