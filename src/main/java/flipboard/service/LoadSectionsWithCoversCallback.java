package flipboard.service;

import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem2;

import java.util.List;
import java.util.Map;

/**
 * Puts the social activity of the answer on the items, then hands the answer to the caller.
 */
final class LoadSectionsWithCoversCallback implements CommentaryCallback {
    final FlipboardManager manager;
    final Map<String, FeedItem2> items;
    final CommentaryCallback callback;
    final List<String> ids;

    LoadSectionsWithCoversCallback(FlipboardManager manager, Map<String, FeedItem2> items, CommentaryCallback callback, List<String> ids) {
        this.manager = manager;
        this.items = items;
        this.callback = callback;
        this.ids = ids;
    }

    @Override
    public final void onSuccess(Object result) {
        CommentaryResult commentary = (CommentaryResult) result;
        // Every item this answer updates is stamped with the time it arrived.
        CommentaryUpdateCallback.applyTo(items, commentary, System.currentTimeMillis());
        // The entries of the answer are those of the first item asked for, whose commentary is
        // shown.
        FeedItem2 first = items.get(ids.get(0));
        // Set only when the answer carries entries; otherwise the first item keeps the commentary
        // it had.
        if (first != null && commentary != null && commentary.entries != null) {
            first.commentary = commentary;
        }
        callback.onSuccess(result);
    }

    @Override
    public final void onError(String errorMessage) {
        callback.onError(errorMessage);
    }
}
