/*
 * Click handler for the popover's comment item (id 6). It calls SocialHelper.openFirstFlipOrShare
 * with the activity, the view's listener and its top-parent section, then consumes the click by
 * returning true.
 */
package flipboard.gui.item;

import android.view.MenuItem;

import flipboard.activities.FeedActivity;
import flipboard.util.SocialHelper;

final class MenuCommentListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;

    private final FeedItemView itemView;
    MenuCommentListener(FeedItemView itemView, FeedActivity activity) {
        this.itemView = itemView;
        this.activity = activity;
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        SocialHelper.openFirstFlipOrShare(this.activity, this.itemView.itemListener, this.itemView.section);
        return true;
    }
}
