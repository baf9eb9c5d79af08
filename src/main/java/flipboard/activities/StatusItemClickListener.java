package flipboard.activities;

import android.view.MenuItem;

import flipboard.util.SocialHelper;

/**
 * The status entry of the video screen: opens the social card of the status the video came with.
 */
final class StatusItemClickListener implements MenuItem.OnMenuItemClickListener {
    final YouTubePlayerActivity activity;

    StatusItemClickListener(YouTubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Item and section are read from the activity on each click, so they follow what the
        // screen shows then.
        SocialHelper.openSocialCard(activity.item, activity.section, activity);
        return true;
    }
}
