package flipboard.service;

import android.database.Cursor;

/**
 * Reads the columns of the current row of a sections or accounts query by name. A column that the
 * query does not hold, or a null value, reads as null, 0 or false.
 */
public final class SectionRow {
    private final Cursor cursor;

    SectionRow(Cursor cursor) {
        this.cursor = cursor;
    }

    private int column(String name) {
        int index = cursor.getColumnIndex(name);
        // A missing column and a SQL NULL both give -1, so each reads the same: 0, null or false.
        return index >= 0 && !cursor.isNull(index) ? index : -1;
    }

    public final int getInt(String name) {
        int index = column(name);
        return index >= 0 ? cursor.getInt(index) : 0;
    }

    public final String getString(String name) {
        int index = column(name);
        return index >= 0 ? cursor.getString(index) : null;
    }

    public final byte[] getBytes(String name) {
        int index = column(name);
        return index >= 0 ? cursor.getBlob(index) : null;
    }

    public final boolean getBoolean(String name) {
        // Any nonzero value is true; e.g. 2 reads as true.
        return getInt(name) != 0;
    }
}
