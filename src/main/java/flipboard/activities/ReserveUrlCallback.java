/*
 * Result callback for reserving a short URL for a long URL. Success posts a task that records the
 * mapping. Failure logs a warning and, only while the host activity is resumed, posts an error
 * task.
 */
package flipboard.activities;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class ReserveUrlCallback implements ResultCallback {
    final ShareFragment fragment;
    final String longUrl;

    ReserveUrlCallback(ShareFragment shareFragment, String longUrl) {
        fragment = shareFragment;
        this.longUrl = longUrl;
    }

    @Override
    public final void onSuccess(JsonMap jsonMap) {
        fragment.mainHandler.runOnMainThread(new ReserveUrlSuccessTask(this, jsonMap));
    }

    @Override
    public final void onError(String message) {
        ShareFragment.LOG.warn("reserve url failed: %s", message);
        FlipboardActivity flipboardActivity = (FlipboardActivity) fragment.getActivity();
        // A null or paused activity means no error task is posted, though the warning is still
        // logged.
        if (flipboardActivity != null && flipboardActivity.resumed) {
            fragment.mainHandler.runOnMainThread(new ReserveUrlErrorTask(this));
        }
    }
}
