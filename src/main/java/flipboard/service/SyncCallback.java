/*
 * Data is applied only when it is new and the store is still the manager's current session.
 * "userstate" goes through applyUserState without force, "accounts" replaces the stored accounts,
 * and any other path is ignored. Errors mark the store's sync as failed.
 */
package flipboard.service;

import flipboard.json.JsonParser;

import java.io.IOException;

/**
 * Applies a file of the user's data to the store it was fetched for: the user state, or the
 * accounts.
 */
final class SyncCallback implements FileListener {
    final FlipboardManager manager;
    final SectionStore store;

    SyncCallback(FlipboardManager manager, SectionStore store) {
        this.manager = manager;
        this.store = store;
    }

    @Override
    public final void onData(String path, byte[] data, boolean newData) throws IOException {
        // Unchanged data, or a store that is no longer the current session, is left alone.
        if (newData && manager.getUserSession() == store) {
            if (path.equals("userstate")) {
                store.applyUserState(new JsonParser(data).parseStateResponse(), false);
            } else if (path.equals("accounts")) {
                store.setAccounts(new JsonParser(data).parseList(flipboard.model.AccountData.class), null);
            }
        }
    }

    @Override
    public final void onError(String message) {
        store.syncFailed(message);
    }

    @Override
    public final void onChange(String message) {
    }
}
