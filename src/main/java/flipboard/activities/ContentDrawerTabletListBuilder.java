/*
 * Main-thread task that copies freshly loaded notification items into a FeedItem list and shows it
 * in the section adapter. When the section has no extra items, it appends one extra row at the
 * end.
 */
package flipboard.activities;

import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

final class ContentDrawerTabletListBuilder implements Runnable {
    final ContentDrawerTabletFetchListener fetchListener;
    final List items;
    final Section section;

    ContentDrawerTabletListBuilder(ContentDrawerTabletFetchListener contentDrawerTabletFetchListener, List items, Section section) {
        this.fetchListener = contentDrawerTabletFetchListener;
        this.items = items;
        this.section = section;
    }

    @Override
    public final void run() {
        // The list is presized to the loaded count; the extra row, when added, grows it by one.
        List<FeedItem> list = new ArrayList<>(this.items.size());
        for (FeedItem2 item : (List<FeedItem2>) this.items) {
            list.add(item);
        }
        // For example, five loaded items and no extra items give six rows, the last being a
        // ContentDrawerTabletSyncItem.
        if (!this.section.hasExtraItems()) {
            list.add(new ContentDrawerTabletSyncItem(this));
        }
        this.fetchListener.adapter.activity.sectionAdapter.setItems(list);
    }
}
