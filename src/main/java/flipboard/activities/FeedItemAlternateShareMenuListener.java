/*
 * Menu action that passes the feed activity's section and the bound item to
 * SocialHelper.promptLoginThenShare, and returns true to mark the click handled.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

final class FeedItemAlternateShareMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem2 item;

    FeedItemAlternateShareMenuListener(FeedActivity activity, FeedItem2 item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The section is read from the activity at click time, not when the listener is built.
        SocialHelper.promptLoginThenShare(activity, activity.section, item);
        return true;
    }
}
