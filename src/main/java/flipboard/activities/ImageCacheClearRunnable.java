/*
 * Clears the download manager's cache when run.
 */
package flipboard.activities;

import flipboard.io.DownloadManager;

final class ImageCacheClearRunnable implements Runnable {
    @Override
    public final void run() {
        DownloadManager.instance.cache.clear();
    }
}
