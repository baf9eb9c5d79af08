/*
 * Loads every account stored under the store's uid into the given list, one per result row.
 */
package flipboard.service;

import java.util.List;

final class AccountsQueryTask extends QueryTask {
    final SectionStore store;
    final List<Account> loadedAccounts;

    AccountsQueryTask(SectionStore store, List<Account> loadedAccounts) {
        this.store = store;
        this.loadedAccounts = loadedAccounts;
    }

    @Override
    public final void loadItems() {
        runQuery("SELECT * FROM accounts WHERE uid = ?", store.uid);
        // One row wrapper serves the whole loop and reads the cursor's current row on each step.
        SectionRow row = new SectionRow(resultCursor);
        while (resultCursor.moveToNext()) {
            try {
                loadedAccounts.add(new Account(row));
            } catch (RuntimeException e) {
                SectionStore.LOG.warn("dropping unreadable account: %-E", e);
            }
        }
    }
}
