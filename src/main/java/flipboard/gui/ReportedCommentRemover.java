/*
 * Runnable that removes a reported comment's row. It looks up the commentary container in the
 * list, finds the view tagged with the entry's comment id inside it, and removes that view from
 * its direct parent.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;

import flipboard.app.IdRes;
import flipboard.model.SectionEntry;

final class ReportedCommentRemover implements Runnable {
    final CommentaryList list;
    final SectionEntry entry;

    ReportedCommentRemover(CommentaryList list, SectionEntry entry) {
        this.list = list;
        this.entry = entry;
    }

    @Override
    public final void run() {
        ViewGroup container = (ViewGroup) list.findViewById(IdRes.commentary_container);
        // Nothing is removed when the container, the comment id or a row with that tag is missing.
        View row = container != null && entry.commentId != null ? container.findViewWithTag(entry.commentId) : null;
        if (row != null && row.getParent() instanceof ViewGroup) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
    }
}
