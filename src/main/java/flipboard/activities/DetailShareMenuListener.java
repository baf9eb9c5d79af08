/*
 * Shows the item menu for a newly built feed item that carries only an image, whose medium URL is
 * the activity's detail image URL, within the activity's section.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.model.FeedItem2;
import flipboard.model.Image;
import flipboard.util.SocialHelper;

final class DetailShareMenuListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;

    DetailShareMenuListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        FeedItem2 feedItem = new FeedItem2();
        feedItem.image = new Image();
        feedItem.image.mediumUrl = activity.detailImageUrl;
        SocialHelper.showItemMenu(activity, activity.section, feedItem);
        return true;
    }
}
