/*
 * Handles the popover's view-comments and view-section buttons, telling them apart by view
 * identity. Either button first dismisses the popover. Comments then opens the social card for the
 * popover's item, and the author button opens the author's section. Taps are ignored while the
 * manager is syncing.
 */
package flipboard.gui.item;

import android.os.Bundle;
import android.view.View;

import flipboard.activities.FeedActivity;
import flipboard.gui.AuthorDialog;
import flipboard.model.Author2;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class PopoverClickListener implements View.OnClickListener {
    final View authorView;
    final Author2 author;
    final View commentsView;
    final AuthorDialog popover;
    final FeedItem2 item;
    final FeedActivity activity;

    private final FeedItemView itemView;
    PopoverClickListener(FeedItemView itemView, View commentsView, AuthorDialog popover,
            FeedItem2 item, FeedActivity activity, View authorView, Author2 author) {
        this.itemView = itemView;
        this.commentsView = commentsView;
        this.popover = popover;
        this.item = item;
        this.activity = activity;
        this.authorView = authorView;
        this.author = author;
    }
    
    @Override
    public final void onClick(View buttonView) {
        if (FlipboardManager.instance.isSyncing()) {
            return;
        }

        // Taps on any view other than these two do nothing.
        if (buttonView == this.commentsView) {
            this.popover.dismiss();
            SocialHelper.openSocialCard(this.item, this.itemView.itemListener, this.activity);
        } else if (buttonView == this.authorView) {
            this.popover.dismiss();
            // The source is authorPopover, unlike the sectionLink extras in FeedItemView, and no
            // linkType is set.
            Bundle sectionExtras = new Bundle();
            sectionExtras.putString("source", "authorPopover");
            sectionExtras.putString("originSectionIdentifier", this.itemView.itemListener.getRawSectionId());
            SocialHelper.openSection(new Section(this.author), this.itemView.getContext(), sectionExtras);
        }
    }
}
