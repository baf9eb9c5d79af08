/*
 * Main-thread step after a failed avatar upload: it only closes the activity's progress indicator.
 */
package flipboard.activities;

final class AvatarUploadFailureRunnable implements Runnable {
    final AvatarUploadCallback callback;

    AvatarUploadFailureRunnable(AvatarUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.dismissProgress();
    }
}
