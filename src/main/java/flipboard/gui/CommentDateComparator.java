/*
 * Compares comments only by dateCreated; equal dates tie, so a stable sort keeps their order.
 */
package flipboard.gui;

import flipboard.model.Comment;

import java.util.Comparator;

/**
 * Orders comments as a conversation: oldest first.
 */
final class CommentDateComparator implements Comparator<Comment> {
    final CommentaryList list;

    CommentDateComparator(CommentaryList list) {
        this.list = list;
    }

    @Override
    public final int compare(Comment lhs, Comment rhs) {
        // Comparing instead of subtracting avoids overflow for dates far apart.
        return lhs.dateCreated < rhs.dateCreated ? -1 : (lhs.dateCreated == rhs.dateCreated ? 0 : 1);
    }
}
