/*
 * Handles a choice in a comment's menu: report the comment or mute its author, then drop that
 * comment's row from the container.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.dialog.ActionCallback;
import flipboard.model.SectionEntry;

final class CommentMenuCallback extends ActionCallback {
    final CommentaryList list;
    final SectionEntry entry;
    final ViewGroup itemsContainer;

    CommentMenuCallback(CommentaryList list, SectionEntry entry, ViewGroup itemsContainer) {
        this.list = list;
        this.entry = entry;
        this.itemsContainer = itemsContainer;
    }

    @Override
    public final void onListItemClicked(DialogFragment dialog, int position) {
        // Only position 0 reports the comment; any other position mutes the author.
        if (position == 0) {
            CommentaryList.reportComment(list, entry);
        } else {
            CommentaryList.reportAuthor(list, entry, "mute");
        }
        // Rows are found by a tag equal to the comment id; with no id or no matching row, nothing
        // is removed.
        View row = entry.commentId != null ? itemsContainer.findViewWithTag(entry.commentId) : null;
        if (row != null) {
            itemsContainer.removeView(row);
        }
    }
}
