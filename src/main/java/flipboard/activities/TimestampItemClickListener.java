package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

/**
 * The timestamp entry of the video screen, which carries the service action: toggles it on the
 * item and updates the checked state of the entry, id 1.
 */
final class TimestampItemClickListener implements MenuItem.OnMenuItemClickListener {
    final YouTubePlayerActivity activity;
    final FeedItem2 item;
    final ActionBarMenu menu;

    TimestampItemClickListener(YouTubePlayerActivity activity, FeedItem2 item, ActionBarMenu menu) {
        this.activity = activity;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SocialHelper.toggleLike(item, activity, activity.section);
        // The checked state is read back from the item after the toggle rather than assumed
        // flipped; id 1 may be missing from the menu.
        ActionMenuItem actionItem = menu.findItemById(1);
        if (actionItem != null) {
            actionItem.setChecked(item.isLiked());
        }
        return true;
    }
}
