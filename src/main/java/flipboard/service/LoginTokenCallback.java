package flipboard.service;

import flipboard.util.Observer;

/**
 * Runs once the session of a logged-in user has loaded: the user's state is fetched from the
 * server and the observer hears that the login succeeded.
 */
final class LoginTokenCallback implements Runnable {
    final FlipboardManager manager;
    final Observer<FlipboardManager, OperationResult, Object> observer;
    final SectionStore store;

    LoginTokenCallback(FlipboardManager manager, SectionStore store, Observer<FlipboardManager, OperationResult, Object> observer) {
        this.manager = manager;
        this.store = store;
        this.observer = observer;
    }

    @Override
    public final void run() {
        // Sync starts before the magazines are refreshed, and the observer hears of success only
        // after both calls have returned.
        store.startSync();
        store.refreshMagazines();
        // The observer is optional; without one the load still syncs and refreshes.
        if (observer != null) {
            observer.onChange(manager, OperationResult.SUCCEEDED, null);
        }
    }
}
