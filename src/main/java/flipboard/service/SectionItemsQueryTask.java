/*
 * Reads the stored items blob of one section by its database id and appends the parsed items to
 * the list the caller passed in.
 */
package flipboard.service;

import flipboard.json.JsonParser;
import flipboard.model.FeedItem2;

import java.io.IOException;
import java.util.List;

final class SectionItemsQueryTask extends QueryTask {
    final Section section;
    final List<FeedItem2> items;

    SectionItemsQueryTask(Section section, List<FeedItem2> items) {
        this.section = section;
        this.items = items;
    }

    @Override
    public final void loadItems() {
        runQuery("SELECT items FROM sections WHERE id = ?", String.valueOf(section.getDatabaseId()));
        // No row, a null blob or unreadable JSON all leave the list as it was; a parse failure is
        // only logged.
        if (resultCursor.moveToFirst()) {
            byte[] bytes = getBlob("items");
            if (bytes != null) {
                try {
                    items.addAll(new JsonParser(bytes).readItems());
                } catch (IOException e) {
                    SectionStore.LOG.warn("lost the items of %s: %-E", section.getRawSectionId(), e);
                }
            }
        }
    }
}
