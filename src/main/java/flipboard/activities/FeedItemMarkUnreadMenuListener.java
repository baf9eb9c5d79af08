/*
 * Menu action that marks an item unread. It clears the local read flag and schedules the section
 * to update, then sends the item to the section through the user's own service;
 * MarkUnreadServiceCallback reacts to the result.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.service.SectionStore;

import java.util.ArrayList;
import java.util.List;

final class FeedItemMarkUnreadMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final FeedItem2 item;
    final Section account;

    FeedItemMarkUnreadMenuListener(FeedActivity feedActivity, FeedItem2 item, Section account) {
        this.feedActivity = feedActivity;
        this.item = item;
        this.account = account;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SectionStore sectionStore = feedActivity.flipboardManager.getUserSession();
        List<FeedItem2> items = new ArrayList<FeedItem2>();
        // The local change is made before the request and is not undone if the request fails,
        // since the error callback only logs.
        item.read = false;
        account.scheduleUpdate();
        items.add(item);
        feedActivity.flipboardManager.getSelf().addItemsToSection(sectionStore, account.getSectionId(), items, new MarkUnreadServiceCallback(this));
        return true;
    }
}
