/*
 * Forwards a tap to the owning FeedItemView's onClick, passing that view itself, so the tap takes
 * the content-view branch by default. A view tagged Boolean.TRUE instead swallows one tap and
 * clears its tag.
 */
package flipboard.gui.item;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final FeedItemView itemView;
    
    ItemClickListener(FeedItemView view) {
        this.itemView = view;
    }
    
    @Override
    public final void onClick(View view) {
        // This is an identity check, so only the Boolean.TRUE instance matches.
        if (view.getTag() == Boolean.TRUE) {
            view.setTag(null);
        } else {
            this.itemView.onClick(this.itemView);
        }
    }
}
