package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.util.SectionNavigator;

/**
 * Opens the item within the activity's current section.
 */
final class FeedItemOpenMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem2 item;

    FeedItemOpenMenuListener(FeedActivity activity, FeedItem2 item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SectionNavigator.openItem(activity, item, activity.section.getSectionId());
        return true;
    }
}
