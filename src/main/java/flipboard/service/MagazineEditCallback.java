package flipboard.service;

import flipboard.json.JsonMap;
import flipboard.model.Magazine;

/**
 * Keeps an edited magazine in the store once the server has taken the change, then tells the
 * caller.
 */
final class MagazineEditCallback implements ResultCallback {
    final SectionStore store;
    final Magazine magazine;
    final ResultCallback callback;

    MagazineEditCallback(SectionStore store, Magazine magazine, ResultCallback callback) {
        this.store = store;
        this.magazine = magazine;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonMap response) {
        // The store takes the edited magazine before the caller hears of success, so a caller
        // reading the store sees the change.
        store.updateMagazine(magazine);
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public final void onError(String message) {
        // On failure the store is left as it was, and only the caller hears.
        if (callback != null) {
            callback.onError(message);
        }
    }
}
