/*
 * Moves every row of the task's table from one uid to another with a single UPDATE. Rows of other
 * users stay untouched.
 */
package flipboard.service;

import android.content.ContentValues;

final class UidMoveTask extends DatabaseTask {
    final String oldUid;
    final String newUid;

    UidMoveTask(String oldUid, String newUid) {
        this.oldUid = oldUid;
        this.newUid = newUid;
    }

    @Override
    protected final void execute() {
        ContentValues values = new ContentValues();
        values.put("uid", newUid);
        database.update(table, values, "uid = ?", new String[]{oldUid});
    }
}
