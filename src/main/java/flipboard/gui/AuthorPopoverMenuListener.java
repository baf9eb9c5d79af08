package flipboard.gui;

import android.view.MenuItem;

import flipboard.util.AndroidUtil;

/**
 * "Copy link" in the author popover: the link of the author's section goes to the clipboard and
 * the popover closes.
 */
final class AuthorPopoverMenuListener implements MenuItem.OnMenuItemClickListener {
    final CommentaryList list;
    final Commentary commentary;
    final AuthorDialog popover;

    AuthorPopoverMenuListener(CommentaryList list, Commentary commentary, AuthorDialog popover) {
        this.list = list;
        this.commentary = commentary;
        this.popover = popover;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Without a section link or its URL nothing is copied, but the popover still closes.
        if (commentary.sectionLink != null && commentary.sectionLink.sourceURL != null) {
            AndroidUtil.copyToClipboard(commentary.sectionLink.sourceURL);
        }
        popover.dismiss();
        // Consumes the click.
        return true;
    }
}
