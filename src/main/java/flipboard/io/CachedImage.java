package flipboard.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.content.res.Resources;

import flipboard.util.AppLog;

/**
 * An image of the {@link ImageFactory}: a downloaded file, a resource, a given bitmap, or a scaled
 * part of another image. Its size is known before it is decoded; {@link #load()} decodes it (off
 * the main thread) through the shared bitmap cache. Images are reference counted: the creator owns
 * one reference, {@link #retain()} adds one and {@link #release()} gives one back.
 */
public final class CachedImage {
    static final AppLog log = AppLog.getLogger("image");
    /** Downloaded images are decoded at most this large on either side. */
    static final int MAX_SIDE = 2048;

    final String key;
    final ImageSource source;
    final Resources resources;
    final int resourceId;
    final CachedImage parent;
    final Rect area;
    final float scale;
    /**
     * This bitmap may be the same object held by the shared cache and by other images of the same
     * key.
     */
    private Bitmap bitmap;
    /**
     * Width and height are -1 while unknown; measure fills them in.
     */
    private int width = -1;
    private int height = -1;
    /**
     * A power of two set by measure for downloads and used by decode.
     */
    private int sampleSize = 1;
    /**
     * Starts at 1 for the creator's reference.
     */
    private int refCount = 1;
    /**
     * Set by the owner so that the last release also drops the bitmap from the shared cache.
     */
    boolean recycle;

    private CachedImage(String key, ImageSource source, Resources resources, int resourceId, CachedImage parent, Rect area, float scale, Bitmap bitmap) {
        this.key = key;
        this.source = source;
        this.resources = resources;
        this.resourceId = resourceId;
        this.parent = parent;
        this.area = area;
        this.scale = scale;
        this.bitmap = bitmap;
    }

    static CachedImage ofSource(ImageSource source) {
        // Keyed by URL, so images of the same URL share one cached bitmap.
        return new CachedImage(source.getUrl(), source, null, 0, null, null, 1f, null);
    }

    static CachedImage ofResource(Resources resources, int resourceId) {
        return new CachedImage("res:" + resourceId, null, resources, resourceId, null, null, 1f, null);
    }

    static CachedImage ofBitmap(Bitmap bitmap) {
        // With no key, this image is never looked up in or put into the shared cache.
        return new CachedImage(null, null, null, 0, null, null, 1f, bitmap);
    }

    /**
     * 0 while the size is not known (the source is not downloaded yet).
     */
    public synchronized int getWidth() {
        measure();
        return Math.max(0, width);
    }

    public synchronized int getHeight() {
        measure();
        return Math.max(0, height);
    }

    public float getAspectRatio() {
        int h = getHeight();
        // An unknown size counts as square.
        return h > 0 ? getWidth() / (float) h : 1f;
    }

    private void measure() {
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else if (width < 0) {
            if (parent != null) {
                // A crop's size is its area times the scale, at least 1 pixel, found without
                // decoding the parent. For example, 100x50 at 0.5 gives 50x25.
                width = Math.max(1, Math.round(area.width() * scale));
                height = Math.max(1, Math.round(area.height() * scale));
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header, so measuring allocates no pixels.
                options.inJustDecodeBounds = true;
                if (source != null) {
                    ImageData data = source.getData();
                    if (data != null) {
                        BitmapFactory.decodeFile(data.getFile().getPath(), options);
                    }
                } else if (resources != null) {
                    BitmapFactory.decodeResource(resources, resourceId, options);
                }
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    // not downloaded (yet) or not an image: unknown, asked again next time
                    width = -1;
                    height = -1;
                    return;
                }
                sampleSize = 1;
                // Only downloads are sampled. For example, 5000x3000 needs sampleSize 4 (5000/2 =
                // 2500 > 2048, 5000/4 = 1250), which gives 1250x750.
                while (source != null && Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                    sampleSize *= 2;
                }
                width = options.outWidth / sampleSize;
                height = options.outHeight / sampleSize;
            }
        }
    }

    public synchronized boolean isLoaded() {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Decodes the image if it is not in memory yet; blocks, so call it off the main thread.
     */
    public synchronized void load() {
        if (isLoaded()) {
            return;
        }
        if (key != null) {
            // Another image with the same key may already have decoded this bitmap.
            bitmap = BitmapManager.instance.get(key);
            if (bitmap != null) {
                return;
            }
        }
        try {
            bitmap = decode();
        } catch (OutOfMemoryError e) {
            // The decode is retried once after emptying the cache. A second failure leaves the
            // image unloaded instead of throwing.
            log.warn("out of memory decoding %s, emptying the bitmap cache", this);
            BitmapManager.instance.trimMemory(0);
            try {
                bitmap = decode();
            } catch (OutOfMemoryError again) {
                log.error("out of memory decoding %s", this);
                bitmap = null;
            }
        }
        if (bitmap != null && key != null) {
            BitmapManager.instance.put(key, bitmap);
        }
    }

    private Bitmap decode() {
        if (parent != null) {
            // This image's lock is held while the parent is decoded under its own lock, so locks
            // are taken child first, then parent.
            Bitmap whole = parent.getBitmap();
            if (whole == null) {
                return null;
            }
            Rect part = new Rect(area);
            // The area is clipped to the parent's bounds; an area wholly outside them gives no
            // bitmap.
            if (!part.intersect(0, 0, whole.getWidth(), whole.getHeight())) {
                return null;
            }
            // A crop covering the whole parent at scale 1 shares the parent's bitmap instead of
            // copying it.
            if (scale == 1f && part.left == 0 && part.top == 0 && part.width() == whole.getWidth() && part.height() == whole.getHeight()) {
                return whole;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            return Bitmap.createBitmap(whole, part.left, part.top, part.width(), part.height(), matrix, true);
        }
        if (source != null) {
            ImageData data = source.getData();
            if (data == null) {
                return null;
            }
            // Sets sampleSize from the file's bounds before decoding with it.
            measure();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(data.getFile().getPath(), options);
        }
        if (resources != null) {
            return BitmapFactory.decodeResource(resources, resourceId);
        }
        return null;
    }

    /**
     * The decoded bitmap, decoding it first if needed; null when it cannot be decoded.
     */
    public synchronized Bitmap getBitmap() {
        load();
        return bitmap;
    }

    /**
     * The bitmap if it is in memory already, without decoding.
     */
    public synchronized Bitmap peekBitmap() {
        // Only looks in the shared cache; this method never decodes.
        if (!isLoaded() && key != null) {
            bitmap = BitmapManager.instance.get(key);
        }
        return isLoaded() ? bitmap : null;
    }

    /**
     * A copy of the bitmap at the given size.
     */
    public Bitmap getScaledBitmap(int width, int height, boolean filter) {
        Bitmap whole = getBitmap();
        if (whole == null || width <= 0 || height <= 0) {
            return null;
        }
        // At the same size, the image's own bitmap is returned, not a copy.
        if (whole.getWidth() == width && whole.getHeight() == height) {
            return whole;
        }
        return Bitmap.createScaledBitmap(whole, width, height, filter);
    }

    public synchronized boolean hasAlpha() {
        return isLoaded() && bitmap.hasAlpha();
    }

    /**
     * The part of this image inside the rectangle, scaled by the factor. The new image takes over
     * the caller's reference to this one; an empty rectangle gives null and releases it.
     */
    public CachedImage crop(Rect rect, float factor) {
        // The crop would have owned the caller's reference, so when no crop is made that reference
        // is given back here.
        if (rect == null || rect.isEmpty() || factor <= 0f) {
            release();
            return null;
        }
        return new CachedImage(null, null, null, 0, this, new Rect(rect), factor, null);
    }

    public void draw(Canvas canvas, Rect src, RectF dst, Paint paint) {
        Bitmap current;
        synchronized (this) {
            // Drawing happens outside the lock, so it does not wait for a decode that holds the
            // lock.
            current = isLoaded() ? bitmap : null;
        }
        if (current != null) {
            canvas.drawBitmap(current, src, dst, paint);
        }
    }

    public synchronized CachedImage retain() {
        refCount++;
        return this;
    }

    /**
     * Gives back one reference; the last one lets the bitmap go (out of the cache too when the
     * image was marked for recycling) and releases what the image was made from.
     */
    public void release() {
        synchronized (this) {
            // Extra releases are logged and ignored, so the count never goes below 0.
            if (refCount <= 0) {
                log.warn("image released too often: %s", this);
                return;
            }
            if (--refCount > 0) {
                return;
            }
            if (recycle && key != null) {
                BitmapManager.instance.remove(key);
            }
            // Unless recycle is set, the bitmap stays in the shared cache for other images of the
            // same key.
            bitmap = null;
        }
        // Each image holds one reference to its source and to its parent, given back with its own
        // last reference and outside this lock.
        if (source != null) {
            source.release();
        }
        if (parent != null) {
            parent.release();
        }
    }

    @Override
    public String toString() {
        if (parent != null) {
            return "CachedImage[" + area + " x" + scale + " of " + parent + "]";
        }
        return "CachedImage[" + (key != null ? key : "bitmap") + "]";
    }
}
