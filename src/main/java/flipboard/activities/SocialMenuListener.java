package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

/**
 * The social entry of the detail screen: opens the item's social card with its comments.
 */
final class SocialMenuListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;
    final FeedItem2 item;

    SocialMenuListener(DetailActivity activity, FeedItem2 item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The section is read from the activity at click time, so a later change of section is
        // picked up.
        SocialHelper.openSocialCard(item, activity.section, activity);
        return true;
    }
}
