/*
 * Loads a store from the database and runs the optional callback. It then marks the store ready
 * and runs each runnable that was queued on readyCallbacks while loading.
 */
package flipboard.service;

import java.util.ArrayList;
import java.util.List;

final class StoreLoadRunnable implements Runnable {
    final SectionStore store;
    final Runnable callback;

    StoreLoadRunnable(SectionStore store, Runnable callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public final void run() {
        store.load();
        if (callback != null) {
            callback.run();
        }
        List<Runnable> pending;
        // The flag and the queue change under the list's lock. The copied runnables run after the
        // lock is released.
        synchronized (store.readyCallbacks) {
            store.ready = true;
            pending = new ArrayList<Runnable>(store.readyCallbacks);
            store.readyCallbacks.clear();
        }
        for (Runnable r : pending) {
            r.run();
        }
    }
}
