package flipboard.service;

/**
 * Runs on the background thread once a new session has loaded from the database: the user state
 * gets the config's defaults and observers learn of the loaded sections.
 */
final class SectionStoreCallback implements Runnable {
    final FlipboardManager manager;
    final SectionStore store;

    SectionStoreCallback(FlipboardManager manager, SectionStore store) {
        this.manager = manager;
        this.store = store;
    }

    @Override
    public final void run() {
        // A store that was replaced while it loaded is skipped, so a stale session never gets
        // defaults or sends a notice.
        if (manager.getUserSession() == store) {
            manager.applyUserStateDefaults(store);
            manager.notifySectionsChanged();
        }
    }
}
