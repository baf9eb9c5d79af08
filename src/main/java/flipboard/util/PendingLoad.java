/*
 * Waits briefly for one image URL to download so the caller can then take the image from the
 * cache. pendingCount starts at 1 when there is a URL. awaitLoaded starts the download and
 * registers this object as a listener, and onStatusChanged lowers the count and wakes the waiting
 * thread when the load ends. fetchBitmap then builds a CachedImage from the cached source.
 */
package flipboard.util;

import flipboard.io.CachedImage;
import flipboard.io.DownloadManager;
import flipboard.io.ImageError;
import flipboard.io.ImageFactory;
import flipboard.io.ImageSource;
import flipboard.io.LoadListener;
import flipboard.io.NetworkStatus;

public final class PendingLoad extends LoadListener {
    final String url;
    /**
     * Number of loads still outstanding, 1 or 0, changed only under this object's lock.
     */
    int pendingCount;

    @Override
    public final void onChange(Object source, Object status, Object arg) {
        onStatusChanged((ImageSource) source, (ImageError) status);
    }

    /**
     * A null URL leaves the count at 0, so awaitLoaded returns true at once and fetchBitmap
     * returns null.
     */
    public PendingLoad(String url) {
        if (url != null) {
            this.url = url;
            this.pendingCount++;
            return;
        }
        this.url = null;
    }

    /**
     * Returns null for a null URL or a source that is not ready; Notifications releases the
     * returned image after scaling it.
     */
    public final CachedImage fetchBitmap() {
        CachedImage image = null;
        if (this.url != null) {
            ImageSource source = DownloadManager.instance.getCached(this.url);
            if (source.isReady()) {
                image = ImageFactory.factory.fromSource(source);
            } else {
                source.release();
            }
        }
        return image;
    }

    private synchronized void onStatusChanged(ImageSource req, ImageError info) {
        Object[] objArr = new Object[] { info, req.getUrl() };
        // Any status ordered after Loading ends the wait, success or error, and earlier statuses
        // are ignored.
        if (info.ordinal() > ImageError.Loading.ordinal()) {
            this.pendingCount--;
            notify();
        }
    }

    /**
     * Blocks for about three seconds at most and returns whether the image is ready. The listener
     * is removed and the source released on every path out.
     */
    public final synchronized boolean awaitLoaded() {
        boolean z = false;
        synchronized (this) {
            if (this.pendingCount == 0) {
                z = true;
            } else {
                setPriority(50);
                ImageSource imageSource = null;
                if (this.url != null) {
                    imageSource = DownloadManager.instance.download(this.url);
                    imageSource.addListener(this);
                }
                try {
                    long deadline = System.currentTimeMillis() + 3000L;
                    // Waits in one-second slices, and a notify from onStatusChanged wakes it
                    // early. If the load ends after 1.5 s, the count is 0 and the loop stops;
                    // losing the connection also stops it.
                    while (this.pendingCount > 0 && System.currentTimeMillis() < deadline) {
                        if (!NetworkStatus.instance.isConnected()) {
                            break;
                        }
                        wait(1000L);
                    }
                    // Success is judged by the source's state, not by the count, so a load that
                    // ended in an error returns false.
                    if (imageSource == null || imageSource.isReady()) {
                        z = true;
                    }
                    if (imageSource != null) {
                        imageSource.removeListener(this);
                        imageSource.release();
                    }
                } catch (InterruptedException e) {
                    Notifications.log.warn(e);
                    if (imageSource != null) {
                        imageSource.removeListener(this);
                        imageSource.release();
                    }
                } catch (Throwable th) {
                    if (imageSource != null) {
                        imageSource.removeListener(this);
                        imageSource.release();
                    }
                    throw th;
                }
            }
        }
        return z;
    }
}
