/*
 * Tapping the comment's menu entry opens a two-row list dialog. The list, the comment entry and
 * the row container go on to a CommentMenuCallback, which receives the row the user picks.
 */
package flipboard.gui;

import flipboard.model.SectionEntry;
import android.view.MenuItem;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;

/**
 * The menu of another user's comment: flag the comment, or mute its author. Either way the row
 * leaves the list.
 */
final class SectionEntryMenuListener implements MenuItem.OnMenuItemClickListener {
    final CommentaryList list;
    final SectionEntry entry;
    final ViewGroup itemsContainer;

    SectionEntryMenuListener(CommentaryList list, SectionEntry entry, ViewGroup itemsContainer) {
        this.list = list;
        this.entry = entry;
        this.itemsContainer = itemsContainer;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The cast assumes the list sits in a FlipboardActivity, which supplies both the row texts
        // and the fragment manager the dialog is shown with.
        FlipboardActivity activity = (FlipboardActivity) list.getContext();
        ConfirmDialog dialog = new ConfirmDialog();
        // The row order fixes the positions the callback gets: 0 for flag, 1 for mute.
        dialog.setItems(new CharSequence[]{
            activity.getString(StringIds.commentary_flag_comment),
            activity.getString(StringIds.commentary_mute_author)});
        dialog.setListener(new CommentMenuCallback(list, entry, itemsContainer));
        dialog.show(activity.getSupportFragmentManager(), "commentary_menu");
        return true;
    }
}
