/*
 * Deletes the account's row from the task's table, matched by the account's database id.
 */
package flipboard.service;

final class AccountDeleteTask extends DatabaseTask {
    final Account account;

    AccountDeleteTask(Account account) {
        this.account = account;
    }

    @Override
    protected final void execute() {
        database.delete(table, "id = ?", new String[]{String.valueOf(account.getAccountId())});
    }
}
