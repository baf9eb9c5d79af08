/*
 * A list entry that reports item type 12 and keeps the SectionItemsTask that appended it after a
 * section's items.
 */
package flipboard.gui;

import flipboard.model.SearchResultBase;

final class LoadMoreItem extends SearchResultBase {
    LoadMoreItem(SectionItemsTask task) {
        super();
        parent = task;
    }

    @Override
    public final int getItemType() {
        parent.account.refreshAll(true);
        return 12;
    }

    final SectionItemsTask parent;
}
