/*
 * Deletes every account row stored under the store's uid from the task's table.
 */
package flipboard.service;

final class AccountsClearTask extends DatabaseTask {
    final SectionStore store;

    AccountsClearTask(SectionStore store) {
        this.store = store;
    }

    @Override
    protected final void execute() {
        database.delete(table, "uid = ?", new String[]{store.uid});
    }
}
