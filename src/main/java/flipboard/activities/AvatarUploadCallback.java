/*
 * Receives the result of an avatar upload. On success it stores the response's "result" string as
 * the avatar URL; in both cases it hands the UI work to the main thread through the success or
 * failure runnable.
 */
package flipboard.activities;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class AvatarUploadCallback implements ResultCallback {
    final ChooseAvatarActivity activity;

    AvatarUploadCallback(ChooseAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(JsonMap result) {
        // The URL is stored before the success runnable is posted, so onAvatarUploaded can read
        // it.
        this.activity.avatarUrl[0] = result.getString("result");
        this.activity.flipboardManager.runOnMainThread(new AvatarUploadSuccessRunnable(this));
    }

    @Override
    public final void onError(String errorMessage) {
        this.activity.flipboardManager.runOnMainThread(new AvatarUploadFailureRunnable(this));
    }
}
