/*
 * Result handler for sharing an item to a service: success shows the service's success text, if it
 * has any, and refreshes the item on the main thread; failure logs the error and shows a failure
 * message worded for the service's share type.
 */
package flipboard.util;

import android.content.Context;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.json.JsonMap;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.service.ResultCallback;

final class ShareResultCallback
implements ResultCallback {
    final FeedItem2 item;
    final ConfigService service;
    final FlipboardActivity activity;

    ShareResultCallback(FeedItem2 feedItem, ConfigService service, FlipboardActivity flipboardActivity) {
        this.item = feedItem;
        this.service = service;
        this.activity = flipboardActivity;
    }

    @Override
    public void onSuccess(JsonMap response) {
        (new Object[1])[0] = this.item.id;
        String text = this.service.getShareSuccessText();
        // A service with no success text gets neither a toast nor a refresh of the item.
        if (text != null) {
            SocialHelper.flipboardManager.runOnMainThread(new ShareSuccessRunnable(this, text));
        }
    }

    @Override
    public void onError(String error) {
        SocialHelper.LOG.warn("failed to share %s: %s", this.item.id, error);
        FlipboardActivity flipboardActivity = this.activity;
        Context context = this.activity;
        // The share types "retweet", "reblog" and "repost" each get their own message; any other
        // type, or none, gets the generic share-failed text.
        String message = this.service.shareType != null ? (this.service.shareType.equals("retweet") ? context.getString(StringIds.retweetFailed) : (this.service.shareType.equals("reblog") ? context.getString(StringIds.reblogFailed) : (this.service.shareType.equals("repost") ? context.getString(StringIds.repostFailed) : context.getString(StringIds.shareFailed)))) : context.getString(StringIds.shareFailed);
        FlipToast.showMessage(flipboardActivity, message);
    }
}
