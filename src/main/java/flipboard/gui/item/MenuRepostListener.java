/*
 * Click handler for the popover's repost item (id 0). It calls SocialHelper.promptLoginThenShare
 * with the activity, the view's listener and its item, then consumes the click by returning true.
 */
package flipboard.gui.item;

import android.view.MenuItem;

import flipboard.activities.FeedActivity;
import flipboard.util.SocialHelper;

final class MenuRepostListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;

    private final FeedItemView itemView;

    MenuRepostListener(FeedItemView itemView, FeedActivity activity) {
        this.itemView = itemView;
        this.activity = activity;
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        SocialHelper.promptLoginThenShare(this.activity, this.itemView.itemListener, this.itemView.item);
        return true;
    }
}
