package flipboard.service;

/**
 * Runs on the background thread when an activity pauses: the session's pending changes are
 * written, so nothing is lost if the process goes away.
 */
final class ActivityPausedRunnable implements Runnable {
    final FlipboardManager manager;

    ActivityPausedRunnable(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        SectionStore store = manager.getUserSession();
        if (store != null) {
            store.flush();
        }
    }
}
