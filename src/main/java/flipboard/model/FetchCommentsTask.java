package flipboard.model;

import flipboard.service.CommentaryCallback;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;

import java.util.Collections;

/**
 * Fetches the social activity of an item from the server and puts it on the item, unless the item
 * got other activity in the meantime (its activity is no longer the reference it had).
 */
class FetchCommentsTask implements Runnable, CommentaryCallback {
    final FeedItem2 item;
    final SocialInfo reference;

    FetchCommentsTask(FeedItem2 item, SocialInfo reference) {
        this.item = item;
        this.reference = reference;
    }

    @Override
    public void run() {
        // Asks for a single social id; the answer comes back through onSuccess or onError.
        FlipboardManager.instance.fetchSectionsByIds(Collections.singletonList(item.getSocialId()), this);
    }

    /**
     * Whether the fetched activity should replace the item's.
     */
    boolean accept(SocialInfo info) {
        // Without a reference any answer is taken. Otherwise it is taken only while
        // item.socialInfo is the same object (identity, not equals).
        return reference == null || item.socialInfo == reference;
    }

    @Override
    public final void onSuccess(Object answer) {
        CommentaryResult result = (CommentaryResult) answer;
        // A null result, or one without this item's id, is dropped.
        final SocialInfo info = result != null ? result.findSocialInfo(item.getSocialId()) : null;
        if (info != null) {
            // The item is changed on the main thread, not on the callback's thread.
            FlipboardManager.instance.runOnMainThread(new SocialInfoApplyRunnable(this, info));
        }
    }

    @Override
    public final void onError(String errorMessage) {
        // A failure is only logged. The item keeps its activity, and this task does not retry.
        AppLog.MAIN.warn("fetching comments of %s failed: %s", item.id, errorMessage);
    }
}
