package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.model.Image;
import flipboard.util.ItemMenuHelper;

final class DetailShareMenuListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;

    DetailShareMenuListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        FeedItem2 feedItem = new FeedItem2();
        feedItem.image = new Image();
        feedItem.image.url = activity.detailImageUrl;
        // The current section is passed as context for the menu.
        ItemMenuHelper.showMenu(activity, feedItem, activity.section);
        return true;
    }
}
