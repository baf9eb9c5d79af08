package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;
import flipboard.service.ResultCallback;

/**
 * Result of saving an item to the user's read-later service: a toast either way.
 */
final class PublishResultObserver
implements ResultCallback {
    final FlipboardActivity activity;
    final String serviceName;
    final String userId;
    final FeedItem2 item;

    PublishResultObserver(FlipboardActivity activity, String serviceName, String userId, FeedItem2 item) {
        this.activity = activity;
        this.serviceName = serviceName;
        this.userId = userId;
        this.item = item;
    }

    @Override
    public void onSuccess(JsonMap response) {
        show(StringIds.saved_to_format);
    }

    @Override
    public void onError(String message) {
        SocialHelper.LOG.warn("saving %s for %s failed: %s", this.item.id, this.userId, message);
        show(StringIds.save_failed_format);
    }

    private void show(final int format) {
        SocialHelper.flipboardManager.runOnMainThread(new PublishResultRunnable(this, format));
    }
}
