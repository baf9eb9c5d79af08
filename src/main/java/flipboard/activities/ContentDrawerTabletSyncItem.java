/*
 * Extra row appended after notification items. Each call to getItemType also calls
 * setLoadMoreShown(true) on the builder's section before returning 12.
 */
package flipboard.activities;

import flipboard.model.SearchResultBase;

final class ContentDrawerTabletSyncItem extends SearchResultBase {
    final ContentDrawerTabletListBuilder listBuilder;

    ContentDrawerTabletSyncItem(ContentDrawerTabletListBuilder contentDrawerTabletListBuilder) {
        this.listBuilder = contentDrawerTabletListBuilder;
    }

    @Override
    public final int getItemType() {
        this.listBuilder.section.setLoadMoreShown(true);
        return 12;
    }
}
