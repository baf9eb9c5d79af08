/*
 * Result of the mark-unread request: success calls the feed activity's onContentItemShown for the
 * item, and failure only logs the item id.
 */
package flipboard.activities;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;
import flipboard.util.AppLog;

final class MarkUnreadServiceCallback implements ResultCallback {
    final FeedItemMarkUnreadMenuListener outer;

    MarkUnreadServiceCallback(FeedItemMarkUnreadMenuListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onSuccess(JsonMap result) {
        outer.feedActivity.onContentItemShown(outer.item);
    }

    @Override
    public final void onError(String message) {
        AppLog.MAIN.warn("failed to mark unread %s ", outer.item.id);
    }
}
