/*
 * Menu action that starts DetailActivity with the item's full image URL under the detail_image_url
 * extra and consumes the click.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.MenuItem;

import flipboard.model.FeedItem2;

/**
 * Shows the item's full-size picture in the detail screen's picture view.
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
        // The URL is fetched at click time from the item held since the menu was built.
        activity.startActivity(new Intent(activity, DetailActivity.class).putExtra("detail_image_url", item.getFullImageUrl()));
        return true;
    }
}
