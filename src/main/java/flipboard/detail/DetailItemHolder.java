package flipboard.detail;

import flipboard.model.FeedItem2;

/**
 * Hands the item being opened to the detail screen, which may not find it in its section (list
 * items, items of a group).
 */
public final class DetailItemHolder {
    /**
     * Holds one item at a time. A later setItem replaces it, and the item stays referenced until
     * then.
     */
    private static FeedItem2 item;

    private DetailItemHolder() {
    }

    public static synchronized void setItem(FeedItem2 feedItem) {
        item = feedItem;
    }

    /**
     * The item handed over, if it has the given id.
     */
    public static synchronized FeedItem2 getItem(String id) {
        // Null when nothing was handed over, when id is null, or when the item held has another
        // id.
        return item != null && id != null && id.equals(item.id) ? item : null;
    }
}
