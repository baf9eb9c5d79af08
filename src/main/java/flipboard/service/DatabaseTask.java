package flipboard.service;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work on one table of the users database. FlipboardManager.runInTransaction sets the database and
 * the table, runs execute inside a transaction and then finish, also after a failure.
 */
public abstract class DatabaseTask {
    /**
     * Set by runInTransaction before execute runs, so neither is usable in a constructor.
     */
    public SQLiteDatabase database;
    public String table;

    protected abstract void execute();

    /**
     * Releases what execute left open; runs after the transaction has ended.
     */
    protected void finish() {
    }
}
