/*
 * Reads the saved sections of one user from the sections table and appends each row, in its saved
 * position order, as a Section to the list the caller supplies.
 */
package flipboard.service;

import java.util.List;

final class SectionsQueryTask extends QueryTask {
    final SectionStore store;
    final List<Section> loadedSections;

    SectionsQueryTask(SectionStore store, List<Section> loadedSections) {
        this.store = store;
        this.loadedSections = loadedSections;
    }

    @Override
    public final void loadItems() {
        runQuery("SELECT id, descriptor, sectionId, title, image, private, unreadRemoteId, magazineTarget, magazineVisibility, "
                + "authorDisplayName, sectionTitle, description, userid, service, tocItem, pos, metaData FROM sections WHERE uid = ? "
                + "ORDER BY pos", store.uid);
        // The row reader is made once over the cursor and reused for every row the loop moves to.
        SectionRow row = new SectionRow(resultCursor);
        while (resultCursor.moveToNext()) {
            loadedSections.add(new Section(row));
        }
    }
}
