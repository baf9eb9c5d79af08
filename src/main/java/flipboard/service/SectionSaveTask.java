/*
 * Writes a section row: updates the row at the section's database id, or inserts a new row and
 * gives the section its id.
 */
package flipboard.service;

import android.content.ContentValues;

final class SectionSaveTask extends DatabaseTask {
    final Section section;
    final ContentValues values;

    SectionSaveTask(Section section, ContentValues values) {
        this.section = section;
        this.values = values;
    }

    @Override
    protected final void execute() {
        if (section.hasDatabaseId()) {
            database.update(table, values, "id = ?", new String[]{String.valueOf(section.getDatabaseId())});
        } else {
            // The row id that insert returns is narrowed to int for the section.
            section.setDatabaseId((int) database.insert(table, null, values));
        }
    }
}
