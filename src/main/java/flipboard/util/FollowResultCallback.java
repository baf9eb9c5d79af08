package flipboard.util;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class FollowResultCallback implements ResultCallback {
    final FollowDialogCallback dialogCallback;

    FollowResultCallback(FollowDialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void onSuccess(JsonMap response) {
        SocialHelper.LOG.info("followed %s on %s", dialogCallback.item.authorDisplay, dialogCallback.service.id);
    }

    @Override
    public void onError(String message) {
        SocialHelper.LOG.warn("follow of %s failed: %s", dialogCallback.item.authorDisplay, message);
        // Showing the toast needs the main thread, so it is posted there rather than run in this
        // callback.
        SocialHelper.flipboardManager.runOnMainThread(new FollowFailedRunnable(dialogCallback));
    }
}
