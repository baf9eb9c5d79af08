/*
 * Menu listener that copies the source link of the list's current item to the clipboard and
 * confirms it with a toast.
 */
package flipboard.gui;

import flipboard.model.SectionEntry;
import android.view.MenuItem;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.util.AndroidUtil;

/**
 * "Copy link" on a commentary row: the link of the commented item goes to the clipboard.
 */
final class SectionEntryLinkListener implements MenuItem.OnMenuItemClickListener {
    final CommentaryList list;
    final SectionEntry entry;

    SectionEntryLinkListener(CommentaryList list, SectionEntry entry) {
        this.list = list;
        this.entry = entry;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The link comes from the list's item, not from the entry, so every row copies the same
        // link.
        String link = list.item != null ? list.item.sourceLink : null;
        if (link == null) {
            // Returning false leaves the click unhandled when there is no item or no link.
            return false;
        }
        AndroidUtil.copyToClipboard(link);
        // The cast requires the list to live in a FlipboardActivity context.
        FlipToast.showMessage((FlipboardActivity) list.getContext(), list.getResources().getString(StringIds.copy_link));
        return true;
    }
}
