/*
 * Takes a TimelineItemView. An item that is markable and not yet marked is marked read in the
 * view's section, then an ItemRefreshAfterLikeTask is posted to recycle the item view.
 */
package flipboard.gui;

import flipboard.gui.item.TimelineItemView;
import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.util.Callback;

final class ItemLikeListener implements Callback {
    final SectionView view;

    ItemLikeListener(SectionView view) {
        this.view = view;
    }

    @Override
    public final void onResult(Object _item) {
        TimelineItemView item = (TimelineItemView) _item;
        FeedItem2 realItem = item.getItem();
        if (realItem.markable && !realItem.marked) {
            FlipboardManager.instance.markItemRead(this.view.section, realItem);
            this.view.dispatcher.post(new ItemRefreshAfterLikeTask(this, item));
        }
    }
}
