/*
 * Creates the sections, accounts and userstate tables at schema version 1. The sections and
 * accounts tables hold many rows per user, while userstate holds one row per user. Any version
 * change drops all three tables and builds them again empty.
 */
package flipboard.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the users database. Rows of every table carry the id of the user they belong to in the
 * column "uid", so switching users keeps each user's sections and accounts apart.
 */
final class UserDatabaseHelper extends SQLiteOpenHelper {
    final FlipboardManager manager;

    UserDatabaseHelper(FlipboardManager manager, Context context, String name) {
        // A null factory means the default cursor factory. Raising the version 1 makes
        // SQLiteOpenHelper call onUpgrade on an existing database.
        super(context, name, null, 1);
        this.manager = manager;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // These columns match what SectionsQueryTask selects, plus items, which that query does
        // not read.
        db.execSQL("CREATE TABLE sections (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, descriptor BLOB, items BLOB, sectionId TEXT, "
                + "title TEXT, image TEXT, private INTEGER, unreadRemoteId TEXT, magazineTarget TEXT, magazineVisibility TEXT, "
                + "authorDisplayName TEXT, sectionTitle TEXT, description TEXT, userid TEXT, service TEXT, tocItem BLOB, pos INTEGER, "
                + "metaData BLOB)");
        db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, descriptor BLOB, service TEXT, serviceId TEXT, "
                + "name TEXT, screenName TEXT, email TEXT, image TEXT, profile TEXT, metaData BLOB)");
        // uid is the primary key, so each user has at most one state row. UserStateQueryTask reads
        // that row with moveToFirst.
        db.execSQL("CREATE TABLE userstate (uid TEXT PRIMARY KEY, state BLOB, userState BLOB, magazines BLOB)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping instead of migrating means an upgrade loses every stored section, account and
        // state.
        db.execSQL("DROP TABLE IF EXISTS sections");
        db.execSQL("DROP TABLE IF EXISTS accounts");
        db.execSQL("DROP TABLE IF EXISTS userstate");
        onCreate(db);
    }
}
