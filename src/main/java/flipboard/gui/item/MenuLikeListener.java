/*
 * Click handler for the popover's like item (id 1). It toggles the like on the view's item, then
 * sets the menu item's checked state from the item's liked state, so the check mark follows the
 * result.
 */
package flipboard.gui.item;

import android.view.MenuItem;

import flipboard.activities.FeedActivity;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.util.SocialHelper;

final class MenuLikeListener implements MenuItem.OnMenuItemClickListener {
    final ActionBarMenu actionMenu;
    final FeedActivity activity;
    
    private final FeedItemView itemView;

    MenuLikeListener(FeedItemView itemView, FeedActivity activity, ActionBarMenu actionMenu) {
        this.itemView = itemView;
        this.activity = activity;
        this.actionMenu = actionMenu;
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        SocialHelper.toggleLike(this.itemView.item, this.activity, this.itemView.itemListener);
        // Looks the menu item up by id 1, the id showPopover gives the like item. Returning true
        // consumes the click.
        this.actionMenu.findItemById(1).setCheckedState(
                this.itemView.item.isLiked());
        return true;
    }
}
