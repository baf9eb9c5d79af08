/*
 * On a menu click, opens the social card for the captured feed item, using the activity's section
 * as read at click time.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

final class DetailEmailMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedItem2 item;
    final DetailActivity activity;
    DetailEmailMenuListener(DetailActivity activity, FeedItem2 item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SocialHelper.openSocialCard(item, this.activity.section, this.activity);
        // True consumes the click.
        return true;
    }
}
