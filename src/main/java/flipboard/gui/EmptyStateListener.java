/*
 * Handles drag-and-drop reordering in the drawer list. The drag start and end callbacks toggle the
 * item's dragging flag and invalidate the list views so rows redraw.
 */
package flipboard.gui;

import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.SectionStore;

final class EmptyStateListener implements DragListener {
    EmptyStateListener(ContentDrawerView drawerView) {
        this.drawerView = drawerView;
    }

    @Override
    public final void onDragStarted(Object item) {
        ((FeedItem) item).setDragging(true);
        drawerView.listView.invalidateViews();
    }

    @Override
    public final void onDragEnded(Object item) {
        ((FeedItem) item).setDragging(false);
        drawerView.listView.invalidateViews();
    }

    @Override
    public final void moveItem(int startViewItem, int endViewItem) {
        // Both positions must differ and be below the adapter count. For example, with 6 items,
        // moving 2 to 5 takes the item at 2 out and reinserts it at 5. The same indices are then
        // passed to the user session: item type 4 goes to moveFolder and any other type to
        // moveSection, so the adapter and the stored order change together.
        if (startViewItem != endViewItem &&
                startViewItem < drawerView.adapter.getCount() && endViewItem < drawerView.adapter.getCount()) {
            FeedItem item;
            item = drawerView.adapter.getItemAt(startViewItem);
            drawerView.adapter.removeItem(item);
            drawerView.adapter.insertItem(endViewItem, item);
            SectionStore store = FlipboardManager.instance.getUserSession();
            if (4 == item.getItemType()) {
                store.moveFolder(startViewItem, endViewItem);
            } else {
                store.moveSection(startViewItem, endViewItem);
            }
        }
    }

    final ContentDrawerView drawerView;
}
