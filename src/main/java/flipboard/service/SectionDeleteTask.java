/*
 * Deletes the section's row from the task's table by its database id.
 */
package flipboard.service;

final class SectionDeleteTask extends DatabaseTask {
    final Section section;

    SectionDeleteTask(Section section) {
        this.section = section;
    }

    @Override
    protected final void execute() {
        database.delete(table, "id = ?", new String[]{String.valueOf(section.getDatabaseId())});
    }
}
