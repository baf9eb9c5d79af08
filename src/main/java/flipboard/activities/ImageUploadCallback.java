/*
 * Callback for an image upload started from the share fragment. On success it posts a task that
 * checks the returned short URL and continues sharing with the stored urls and text. On failure it
 * logs a warning and posts an upload error dialog. Once the cancel flag is set, both paths are
 * silenced.
 */
package flipboard.activities;

import flipboard.json.JsonMap;
import flipboard.service.CancellableCallback;
import flipboard.service.FlipboardManager;

import java.util.List;

final class ImageUploadCallback implements CancellableCallback {
    private boolean cancelled;
    final CancellableCallback delegate;
    final ShareFragment fragment;
    final String text;
    final List urls;

    ImageUploadCallback(ShareFragment shareFragment, CancellableCallback delegate, List urls, String text) {
        fragment = shareFragment;
        this.delegate = delegate;
        this.urls = urls;
        this.text = text;
    }

    @Override
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void onSuccess(JsonMap jsonMap) {
        if (!cancelled) {
            // Passes itself twice: once as the parent whose fields the task reads, and once as the
            // callback the share step reports to.
            FlipboardManager.instance.runOnMainThread(new ShortUrlReadyTask(this, jsonMap, this));
        }
    }

    @Override
    public final void onError(String message) {
        if (!cancelled) {
            ShareFragment.LOG.warn("Uploading image failed: %s", message);
            FlipboardManager.instance.runOnMainThread(new UploadErrorDialogTask(this));
        }
    }
}
