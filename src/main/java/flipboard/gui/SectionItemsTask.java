/*
 * Fills the drawer with a section's items on the main thread. The items are copied into a new list
 * of FeedItem.
 */
package flipboard.gui;

import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SectionItemsTask implements Runnable {
    SectionItemsTask(FeedUpdateObserver observer, List feedItems, Section section) {
        outer = observer;
        items = feedItems;
        account = section;
    }

    @Override
    public final void run() {
        List<FeedItem> list;
        list = new ArrayList<>(items.size());
        // The loop body is empty: the update clause casts each element to FeedItem2 and appends
        // it, keeping the source order.
        for (Iterator i = items.iterator(); i.hasNext(); list.add((FeedItem2) i.next()))
            ;
        if (!account.hasExtraItems()) {
            // A LoadMoreItem is appended after the items only when the section reports no extra
            // items.
            list.add(new LoadMoreItem(this));
        }
        outer.drawerView.setItems(list);
    }

    final FeedUpdateObserver outer;
    final List items;
    final Section account;
}
