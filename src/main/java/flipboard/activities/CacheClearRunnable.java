/*
 * Empties the download cache on whatever thread runs it; CacheConfigActivity runs it in the
 * background. It then posts a list refresh to the main thread, because Android views and their
 * adapters may only be updated there.
 */
package flipboard.activities;

import flipboard.io.DownloadManager;

final class CacheClearRunnable implements Runnable {
    final CacheConfigActivity activity;
    final CacheConfigAdapter adapter;

    CacheClearRunnable(CacheConfigActivity activity, CacheConfigAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        DownloadManager.instance.cache.clear();
        activity.flipboardManager.runOnMainThread(new CacheListRefreshRunnable(adapter));
    }
}
