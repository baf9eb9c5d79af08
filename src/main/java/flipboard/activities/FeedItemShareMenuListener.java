/*
 * Menu action that hands the feed activity's section and the bound item to
 * SocialHelper.openFirstFlipOrShare, and always reports the click handled.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

final class FeedItemShareMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem2 item;

    FeedItemShareMenuListener(FeedActivity activity, FeedItem2 item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SocialHelper.openFirstFlipOrShare(activity, activity.section, item);
        return true;
    }
}
