package flipboard.io;

import android.content.res.Resources;
import android.graphics.Bitmap;

import flipboard.app.FlipboardApplication;
import flipboard.util.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes {@link CachedImage}s and runs their decoding on a background thread.
 */
public final class ImageFactory {
    public static final ImageFactory factory = new ImageFactory();

    /**
     * Two decoder threads. Tasks beyond two wait in the pool's unbounded queue.
     */
    final ExecutorService decoder = Executors.newFixedThreadPool(2, new DecoderThreadFactory());

    private ImageFactory() {
    }

    /**
     * An image of a downloaded source; it takes over the caller's reference to the source.
     */
    public CachedImage fromSource(ImageSource source) {
        return CachedImage.ofSource(source);
    }

    public CachedImage fromResource(int resourceId) {
        Resources resources = FlipboardApplication.instance.getResources();
        return CachedImage.ofResource(resources, resourceId);
    }

    public CachedImage fromBitmap(Bitmap bitmap) {
        // A null bitmap gives a null image.
        return bitmap == null ? null : CachedImage.ofBitmap(bitmap);
    }

    public CachedImage retain(CachedImage image) {
        return image == null ? null : image.retain();
    }

    /**
     * Marks the image so that its bitmap leaves memory as soon as its last user releases it.
     */
    public void recycle(CachedImage image) {
        if (image != null) {
            // This only sets a flag. The bitmap is freed by the last release, not here.
            image.recycle = true;
        }
    }

    public void runInBackground(Runnable task) {
        decoder.execute(task);
    }

    public void trimMemory(int level) {
        BitmapManager.instance.trimMemory(level);
    }

    /**
     * Frees about that many pixels of cached bitmaps.
     */
    public void trimCache(int pixels) {
        // Passes four per pixel, as for four-byte pixels: trimCache(1000) asks the manager for
        // 4000.
        BitmapManager.instance.trim(pixels * 4);
    }

    /**
     * A new bitmap; when memory runs out, the cache is emptied and it is tried once more.
     */
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            AppLog.MAIN.warn("out of memory for a %dx%d bitmap, emptying the bitmap cache", width, height);
            // Level 0 empties the whole cache. If the second attempt also runs out of memory, the
            // error reaches the caller.
            BitmapManager.instance.trimMemory(0);
            return Bitmap.createBitmap(width, height, config);
        }
    }

    /**
     * Frees a bitmap made by {@link #createBitmap} that is no longer drawn anywhere.
     */
    public static void release(Bitmap bitmap) {
        // Null and already recycled bitmaps are ignored, so a second release does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
