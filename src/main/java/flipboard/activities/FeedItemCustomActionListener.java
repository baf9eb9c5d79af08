/*
 * Menu action that runs FeedActivity.performCustomAction for the section and item captured when
 * the menu was built, and consumes the click.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class FeedItemCustomActionListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final Section account;
    final FeedItem2 item;

    FeedItemCustomActionListener(FeedActivity feedActivity, Section account, FeedItem2 item) {
        this.feedActivity = feedActivity;
        this.account = account;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Uses the section given to the constructor rather than the activity's current section
        // field.
        feedActivity.performCustomAction(account, item);
        return true;
    }
}
