/*
 * Main-thread step after a successful avatar upload: it applies the newly stored avatar first and
 * then closes the progress indicator.
 */
package flipboard.activities;

final class AvatarUploadSuccessRunnable implements Runnable{
    final AvatarUploadCallback callback;

    AvatarUploadSuccessRunnable(AvatarUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.onAvatarUploaded();
        this.callback.activity.dismissProgress();
    }
}
