/*
 * Result handler for ShareConfirmDialog's request. On success it adds the item to the section,
 * through the FeedActivity on the main thread when that is the host and through SocialHelper on
 * the calling thread otherwise. On failure it posts an operation-failed toast to the main thread.
 */
package flipboard.util;

import flipboard.activities.FeedActivity;
import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class ShareOperationCallback
implements ResultCallback {
    final ShareConfirmDialog dialog;

    ShareOperationCallback(ShareConfirmDialog shareConfirmDialog) {
        this.dialog = shareConfirmDialog;
    }

    @Override
    public void onSuccess(JsonMap response) {
        if (this.dialog.activity instanceof FeedActivity) {
            SocialHelper.flipboardManager.runOnMainThread(new FeedUpdateRunnable(this));
        } else {
            SocialHelper.addItemToSection(this.dialog.item, this.dialog.account);
        }
    }

    @Override
    public void onError(String error) {
        SocialHelper.flipboardManager.runOnMainThread(new ErrorToastRunnable(this));
    }
}
