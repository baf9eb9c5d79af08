/*
 * Writes one row of user state into the task's table, replacing any existing row that has the same
 * key.
 */
package flipboard.service;

import android.content.ContentValues;

final class UserStateSaveTask extends DatabaseTask {
    final ContentValues values;

    UserStateSaveTask(ContentValues values) {
        this.values = values;
    }

    @Override
    protected final void execute() {
        database.replace(table, null, values);
    }
}
