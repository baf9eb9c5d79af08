/*
 * Posted by ItemLikeListener after an item is marked read; when run, it recycles the item view it
 * holds.
 */
package flipboard.gui;

import flipboard.gui.item.TimelineItemView;

final class ItemRefreshAfterLikeTask implements Runnable {
    final ItemLikeListener listener;
    final TimelineItemView item;

    ItemRefreshAfterLikeTask(ItemLikeListener listener, TimelineItemView item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void run() {
        this.item.recycle();
    }
}
