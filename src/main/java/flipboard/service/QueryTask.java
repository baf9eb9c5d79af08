package flipboard.service;

import android.database.Cursor;

/**
 * A database task that runs a query and reads its rows in loadItems. The cursor is closed when the
 * task finishes.
 */
public abstract class QueryTask extends DatabaseTask {
    protected Cursor resultCursor;

    public abstract void loadItems();

    @Override
    protected final void execute() {
        loadItems();
    }

    protected final void runQuery(String sql, String... args) {
        // rawQuery gets null rather than an empty array when no arguments are given.
        resultCursor = database.rawQuery(sql, args.length > 0 ? args : null);
    }

    /**
     * The named column of the current row, or null where the row holds none.
     */
    protected final byte[] getBlob(String column) {
        // Throws IllegalArgumentException for a column the query does not select.
        int index = resultCursor.getColumnIndexOrThrow(column);
        return resultCursor.isNull(index) ? null : resultCursor.getBlob(index);
    }

    @Override
    protected void finish() {
        // finish may run with no query made or after an earlier close, so the cursor is closed at
        // most once.
        if (resultCursor != null) {
            resultCursor.close();
            resultCursor = null;
        }
    }
}
