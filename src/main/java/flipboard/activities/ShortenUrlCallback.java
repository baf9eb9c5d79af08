/*
 * Collects the results of shortening several URLs in the share text. Each success posts a
 * replacement of the long URL with the short one, and each counted result posts a progress task.
 * The counters are changed under the object lock because the callback methods are synchronized.
 * cancel stops all further handling.
 */
package flipboard.activities;

import android.widget.TextView;

import flipboard.json.JsonMap;
import flipboard.service.CancellableCallback;

final class ShortenUrlCallback implements CancellableCallback {
    /**
     * Number of URLs submitted; the progress task compares succeeded plus failed against this
     * value.
     */
    final int expectedCount;
    final ShareFragment fragment;
    private boolean cancelled;
    int failedCount;
    int succeededCount;
    final TextView urlView;

    ShortenUrlCallback(ShareFragment shareFragment, TextView textView, int expectedCount) {
        fragment = shareFragment;
        urlView = textView;
        this.expectedCount = expectedCount;
        cancelled = false;
        succeededCount = 0;
        failedCount = 0;
    }

    @Override
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final synchronized void onSuccess(JsonMap jsonMap) {
        if (!cancelled) {
            succeededCount++;
            String longUrl = jsonMap.getMap("meta").getString("url");
            String shortUrl = jsonMap.getString("result");
            // A missing long URL skips the text replacement. The result is counted as failed, in
            // addition to the success already counted above.
            if (longUrl == null) {
                ShareFragment.LOG.warn("Server gave us a null long url in the result, object: ", jsonMap);
                failedCount++;
                notifyProgress();
            } else {
                fragment.mainHandler.runOnMainThread(new ReplaceUrlTask(this, longUrl, shortUrl));
                // If the long URL is the one the fragment itself is sharing, the fragment's short
                // URL is switched to the new one and its view is refreshed.
                if (longUrl.equals(fragment.shortUrl)) {
                    fragment.shortUrl = shortUrl;
                    fragment.mainHandler.runOnMainThread(new RefreshShareViewTask(this));
                }
                notifyProgress();
                return;
            }
        }
    }

    @Override
    public final synchronized void onError(String message) {
        if (!cancelled) {
            failedCount++;
            notifyProgress();
        }
    }

    private void notifyProgress() {
        fragment.mainHandler.runOnMainThread(new ShortenDoneTask(this));
    }
}
