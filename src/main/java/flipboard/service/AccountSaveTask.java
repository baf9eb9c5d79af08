/*
 * Writes an account's values to the task's table, updating the row it already has or inserting a
 * new one.
 */
package flipboard.service;

import android.content.ContentValues;

final class AccountSaveTask extends DatabaseTask {
    final Account account;
    final ContentValues values;

    AccountSaveTask(Account account, ContentValues values) {
        this.account = account;
        this.values = values;
    }

    @Override
    protected final void execute() {
        // An id of 0 marks an account with no row yet; the insert's row id, cast to int, becomes
        // its id.
        if (account.getAccountId() != 0) {
            database.update(table, values, "id = ?", new String[]{String.valueOf(account.getAccountId())});
        } else {
            account.setAccountId((int) database.insert(table, null, values));
        }
    }
}
