/*
 * Menu click handler that opens the share options for one feed item in the activity's current
 * section; returning true marks the click as consumed.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

final class FeedMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem2 item;

    FeedMenuItemListener(FeedActivity activity, FeedItem2 item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item1) {
        SocialHelper.showShareOptions(item, activity.section, activity, null);
        return true;
    }
}
