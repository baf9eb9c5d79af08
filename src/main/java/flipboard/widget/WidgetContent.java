package flipboard.widget;

import flipboard.io.CachedImage;
import flipboard.io.DownloadManager;
import flipboard.io.ImageError;
import flipboard.io.ImageFactory;
import flipboard.io.ImageSource;
import flipboard.model.FeedItem2;
import flipboard.model.Image;

/**
 * What one widget shows: the item, the item that passed it on (if another one did), and the
 * addresses of its image and its author's image.
 */
public final class WidgetContent {
    final FeedItem2 item;
    final FeedItem2 reference;
    final String imageUrl;
    final String authorImageUrl;
    /**
     * When the content was picked.
     */
    final long time;

    WidgetContent(FeedItem2 shown) {
        FeedItem2 primary = shown.getPrimaryItem();
        this.item = primary != null ? primary : shown;
        // Set only when a primary item replaced the shown one; when the shown item is its own
        // primary, this is null.
        this.reference = this.item != shown ? shown : null;
        Image image = this.item.getDetailImage();
        this.imageUrl = image != null ? image.getUrl() : null;
        // The author's image comes from the item that passed this one on, when there is one, not
        // from the primary item.
        FeedItem2 author = reference != null ? reference : this.item;
        this.authorImageUrl = author.authorImage != null ? author.authorImage.getUrl() : null;
        this.time = System.currentTimeMillis();
    }

    /**
     * True if the item is worth showing in a widget: it has a title and an image.
     */
    static boolean canShow(FeedItem2 candidate) {
        FeedItem2 primary = candidate.getPrimaryItem();
        FeedItem2 shown = primary != null ? primary : candidate;
        return shown.title != null && shown.getDetailImage() != null && shown.getDetailImage().getUrl() != null;
    }

    /**
     * Downloads the images into the cache, waiting up to the given time for them.
     */
    final void preloadImages(long timeout) {
        // One deadline covers both images, so the whole wait stays within the timeout. With 3000
        // ms, the author image gets whatever the first image left.
        long deadline = System.currentTimeMillis() + timeout;
        preload(imageUrl, deadline);
        preload(authorImageUrl, deadline);
    }

    private static void preload(String url, long deadline) {
        if (url == null) {
            return;
        }
        ImageSource source = DownloadManager.instance.download(url);
        try {
            // Polls every 100 ms and gives up as soon as the source is ready, has failed, is not
            // found, or the deadline has passed.
            while (!source.isReady() && source.getState() != ImageError.Failed && source.getState() != ImageError.NotFound
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        } finally {
            // Released on every path, including after an interrupt.
            source.release();
        }
    }

    /**
     * The cached image of the address, or null when it is not in the cache.
     */
    static CachedImage loadImage(String url) {
        if (url == null) {
            return null;
        }
        ImageSource source = DownloadManager.instance.getCached(url);
        if (source.isReady()) {
            return ImageFactory.factory.fromSource(source);
        }
        // A source that is not ready is released before null is returned.
        source.release();
        return null;
    }
}
