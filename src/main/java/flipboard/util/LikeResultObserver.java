package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.json.JsonMap;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.service.ServiceLoginPrompt;

/**
 * Result of sending a like: a failure sets the item back to its state before the tap and says so.
 */
final class LikeResultObserver
extends ServiceLoginPrompt {
    final boolean liked;
    final FlipboardActivity activity;
    final ConfigService service;
    final FeedItem2 item;

    LikeResultObserver(boolean liked, FlipboardActivity activity, ConfigService service, FeedItem2 item) {
        this.liked = liked;
        this.activity = activity;
        this.service = service;
        this.item = item;
    }

    @Override
    public void onSuccess(JsonMap response) {
        SocialHelper.LOG.info("%s %s", this.liked ? "liked" : "unliked", this.item.id);
    }

    @Override
    public void onError(final String message) {
        SocialHelper.LOG.warn("like of %s failed: %s", this.item.id, message);
        SocialHelper.flipboardManager.runOnMainThread(new LikeFailedRunnable(this));
    }
}
