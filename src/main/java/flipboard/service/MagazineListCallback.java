/*
 * Callback for the magazine list request. A successful list is handed to the store's setMagazines,
 * and a failure is only logged, so this code leaves the store untouched.
 */
package flipboard.service;

import flipboard.model.Magazine;

import java.util.List;

/**
 * Takes the user's magazines as the server lists them.
 */
final class MagazineListCallback implements Callback<List<Magazine>> {
    final SectionStore store;

    MagazineListCallback(SectionStore store) {
        this.store = store;
    }

    @Override
    public final void onSuccess(List<Magazine> magazines) {
        store.setMagazines(magazines);
    }

    @Override
    public final void onError(String message) {
        SectionStore.LOG.warn("failed to load magazines: %s", message);
    }
}
