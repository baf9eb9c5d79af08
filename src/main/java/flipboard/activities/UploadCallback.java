/*
 * Callback for sending a share or comment. Success posts a task that saves the compose account and
 * closes the screen. Failure logs a warning and posts an error dialog task. Once cancel is called,
 * both results are ignored.
 */
package flipboard.activities;

import flipboard.json.JsonMap;
import flipboard.service.CancellableCallback;

final class UploadCallback implements CancellableCallback {
    /**
     * Never reset after being set, so cancellation is permanent for this instance.
     */
    boolean cancelled;
    final ShareFragment fragment;

    UploadCallback(ShareFragment shareFragment) {
        fragment = shareFragment;
    }

    @Override
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void onSuccess(JsonMap p2) {
        if (!cancelled) {
            fragment.mainHandler.runOnMainThread(new SaveComposeAccountTask(this));
        }
    }

    @Override
    public final void onError(String message) {
        if (!cancelled) {
            ShareFragment.LOG.warn("Sending message failed: %s", message);
            fragment.mainHandler.runOnMainThread(new UploadErrorTask(this));
        }
    }
}
