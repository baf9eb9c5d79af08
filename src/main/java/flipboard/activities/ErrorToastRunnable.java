/*
 * Main-thread step that closes the avatar activity's progress indicator and then shows the generic
 * error toast. It reaches the activity through an AvatarUploadCallback.
 */
package flipboard.activities;

import flipboard.app.StringIds;

final class ErrorToastRunnable implements Runnable {
    final AvatarUploadCallback owner;

    ErrorToastRunnable(AvatarUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.activity.dismissProgress();
        this.owner.activity.getToaster().showError(this.owner.activity.getString(StringIds.error_toast_message));
    }
}
