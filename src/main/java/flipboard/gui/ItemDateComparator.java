/*
 * Comparator that orders feed items by creation date, newest first. Items that are not FeedItem2
 * count as date 0, so they sort after any positive date. Dates are compared rather than
 * subtracted, so large long differences cannot overflow an int.
 */
package flipboard.gui;

import flipboard.model.FeedItem;
import flipboard.model.FeedItem2;

import java.util.Comparator;

/**
 * Orders related items newest first.
 */
final class ItemDateComparator implements Comparator<FeedItem> {
    final CommentaryList list;

    ItemDateComparator(CommentaryList list) {
        this.list = list;
    }

    @Override
    public final int compare(FeedItem lhs, FeedItem rhs) {
        long left = lhs instanceof FeedItem2 ? ((FeedItem2) lhs).getDateCreated() : 0;
        long right = rhs instanceof FeedItem2 ? ((FeedItem2) rhs).getDateCreated() : 0;
        return left > right ? -1 : (left == right ? 0 : 1);
    }
}
