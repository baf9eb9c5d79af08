package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

/**
 * The service action of the detail screen (like, favorite...): toggles it on the item and updates the
 * checked state and the count badge of the menu entry, id 1.
 */
final class ServiceActionMenuListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;
    final FeedItem2 item;
    final ActionBarMenu menu;

    ServiceActionMenuListener(DetailActivity activity, FeedItem2 item, ActionBarMenu menu) {
        this.activity = activity;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SocialHelper.toggleLike(item, activity, activity.section);
        // Id 1 is the menu entry of the service action; without it only the item changes.
        ActionMenuItem actionItem = menu.findItemById(1);
        if (actionItem != null) {
            // State and count are read back from the item after the toggle, so the entry matches
            // it.
            actionItem.setCheckedState(item.isLiked()).setBadge(item.getActionCount());
        }
        // True: the click is consumed here.
        return true;
    }
}
