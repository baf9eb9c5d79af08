/*
 * Opens the author popover for the card's feed and item when the card is clicked.
 */
package flipboard.gui;

import android.view.View;

final class SocialCardClickListener implements View.OnClickListener {
    final SocialCardMainItem item;

    SocialCardClickListener(SocialCardMainItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        this.item.showAuthorPopover(this.item.feed, this.item.item);
    }
}
