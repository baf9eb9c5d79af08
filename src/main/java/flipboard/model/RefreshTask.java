package flipboard.model;

/**
 * Reloads the social activity of an item from the server, replacing what the item has.
 */
final class RefreshTask extends FetchCommentsTask {

    RefreshTask(FeedItem2 item) {
        // A refresh is made from the item alone; the second argument is null.
        super(item, null);
    }
}
