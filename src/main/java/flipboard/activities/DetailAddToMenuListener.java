/*
 * Toggles the like state of one feed item when the menu item is clicked, then sets the checked
 * state of the action bar entry with id 1 to the item's new state.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

final class DetailAddToMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedItem2 item;
    final ActionBarMenu actionBar;
    final DetailActivity activity;
    DetailAddToMenuListener(DetailActivity activity, FeedItem2 item, ActionBarMenu actionBar) {
        this.activity = activity;
        this.item = item;
        this.actionBar = actionBar;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item1) {
        SocialHelper.toggleLike(item, activity, activity.section);
        actionBar.findItemById(1).setChecked(item.isLiked());
        // Returning true marks the click as handled.
        return true;
    }
}
