/*
 * Builds the commentary rows from maps gathered beforehand: for each activity type in a fixed
 * order it looks up that type's titles, and for each title its link entries and count, adding one
 * row per title that has both. Comment rows and related-item rows follow.
 */
package flipboard.gui;

import flipboard.model.Comment;
import flipboard.model.FeedItem2;

import java.util.List;
import java.util.Map;

/**
 * Adds the gathered commentary to the list on the main thread: a row per like, share and
 * shared-with title, then the comments, then the related items.
 */
final class CommentaryUpdateTask implements Runnable {
    /**
     * Fixes the row order, likes before shares before shared-with; a type key not listed here is
     * never shown.
     */
    private static final String[] TYPE_ORDER = {"like", "share", "sharedwith"};

    final CommentaryList list;
    final Map<String, List<String>> titlesByType;
    final Map<String, List<TextLinkEntry>> entriesByTitle;
    final Map<String, Integer> counts;
    final List<Comment> comments;
    final int commentCount;
    final List<FeedItem2> relatedItems;

    CommentaryUpdateTask(CommentaryList list, Map<String, List<String>> titlesByType, Map<String, List<TextLinkEntry>> entriesByTitle,
                         Map<String, Integer> counts, List<Comment> comments, int commentCount, List<FeedItem2> relatedItems) {
        this.list = list;
        this.titlesByType = titlesByType;
        this.entriesByTitle = entriesByTitle;
        this.counts = counts;
        this.comments = comments;
        this.commentCount = commentCount;
        this.relatedItems = relatedItems;
    }

    @Override
    public final void run() {
        for (String type : TYPE_ORDER) {
            List<String> titles = titlesByType.get(type);
            if (titles == null) {
                continue;
            }
            for (String title : titles) {
                List<TextLinkEntry> entries = entriesByTitle.get(title);
                Integer count = counts.get(title);
                // A title missing from either map is skipped rather than shown with no entries or
                // no count.
                if (entries != null && count != null) {
                    CommentaryList.addLinkRow(list, title, entries, count);
                }
            }
        }
        // Comments and related items are added after every link row, so they always appear below
        // them.
        CommentaryList.addCommentEntries(list, comments, commentCount);
        CommentaryList.addItemEntries(list, relatedItems);
    }
}
