/*
 * Click handler for the popover's section actions item (id 5), which is added only when an author
 * exists. It passes the activity, the view's listener, the popover's item, that author and the
 * popover to SocialHelper.showSectionItemActions, then consumes the click.
 */
package flipboard.gui.item;

import android.view.MenuItem;

import flipboard.activities.FeedActivity;
import flipboard.gui.AuthorDialog;
import flipboard.model.Author2;
import flipboard.model.FeedItem2;
import flipboard.util.SocialHelper;

final class PopoverShareListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final FeedItem2 item;
    final Author2 author;
    final AuthorDialog popover;
    
    private final FeedItemView itemView;
    
    PopoverShareListener(FeedItemView itemView, FeedActivity activity, FeedItem2 item, Author2 author,
            AuthorDialog popover) {
        this.itemView = itemView;
        this.activity = activity;
        this.item = item;
        this.author = author;
        this.popover = popover;
    }
    
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // this.item is the popover's feed item, not the clicked MenuItem parameter that shares its
        // name.
        SocialHelper.showSectionItemActions(this.activity, this.itemView.itemListener, this.item, this.author, this.popover);
        return true;
    }
}
