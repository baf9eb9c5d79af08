package flipboard.service;

import flipboard.model.CommentaryResult;
import flipboard.model.FeedItem2;

import java.util.Map;

/**
 * Puts the social activity of a prefetch answer on the items it was asked for, by social id.
 */
final class CommentaryUpdateCallback implements CommentaryCallback {
    final FlipboardManager manager;
    final Map<String, FeedItem2> items;
    final long time;

    CommentaryUpdateCallback(FlipboardManager manager, Map<String, FeedItem2> items, long time) {
        this.manager = manager;
        this.items = items;
        this.time = time;
    }

    @Override
    public final void onSuccess(Object result) {
        // result must be a CommentaryResult; any other type throws ClassCastException.
        applyTo(items, (CommentaryResult) result, time);
    }

    /**
     * Callable from any thread; the items themselves are changed only on the main thread.
     */
    static void applyTo(final Map<String, FeedItem2> items, final CommentaryResult result, final long time) {
        // The items tell their views, so the activity is put on them on the main thread.
        FlipboardManager.instance.runOnMainThread(new CommentaryApplyRunnable(items, result, time));
    }

    @Override
    public final void onError(String errorMessage) {
        // A failure only logs; the items keep their earlier activity.
        FlipboardManager.serviceLog.warn("failed to fetch commentary: %s", errorMessage);
    }
}
