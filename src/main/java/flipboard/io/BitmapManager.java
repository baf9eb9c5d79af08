package flipboard.io;

import android.graphics.Bitmap;
import android.util.LruCache;

import flipboard.util.AppLog;
import flipboard.util.TextUtil;

import java.util.Map;

/**
 * The decoded bitmaps kept in memory, by key, up to an eighth of the heap; the least recently used
 * go first.
 */
public final class BitmapManager {
    public static final BitmapManager instance = new BitmapManager();

    final LruCache<String, Bitmap> bitmaps;

    private BitmapManager() {
        // For example, a 64 MB heap gives 8 MB. The budget is at least 4 MB and is capped to int
        // range, since LruCache sizes are ints.
        long max = Runtime.getRuntime().maxMemory() / 8;
        bitmaps = new BitmapCache((int) Math.min(Integer.MAX_VALUE, Math.max(4L << 20, max)));
    }

    static int bytes(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    Bitmap get(String key) {
        Bitmap bitmap = bitmaps.get(key);
        // A bitmap recycled elsewhere still counts against the cache, so it is dropped here and
        // never handed out.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmaps.remove(key);
            return null;
        }
        return bitmap;
    }

    void put(String key, Bitmap bitmap) {
        // A bitmap over half the budget is not cached, so one image cannot push out nearly
        // everything else.
        if (bytes(bitmap) <= bitmaps.maxSize() / 2) {
            bitmaps.put(key, bitmap);
        }
    }

    void remove(String key) {
        bitmaps.remove(key);
    }

    /**
     * Makes room for the given number of bytes.
     */
    void trim(int bytes) {
        // For example, an 8 MB maximum with 3 MB asked for trims to 5 MB. Asking for more than the
        // maximum empties the cache.
        bitmaps.trimToSize(Math.max(0, bitmaps.maxSize() - bytes));
    }

    /**
     * Level 0 (out of memory) empties the cache; higher levels keep that share of it in percent.
     */
    void trimMemory(int level) {
        if (level <= 0) {
            bitmaps.evictAll();
        } else {
            // This is computed in long, so size times level cannot overflow int. For example, 8 MB
            // at level 25 keeps 2 MB, and levels above 100 keep everything.
            bitmaps.trimToSize((int) ((long) bitmaps.maxSize() * Math.min(100, level) / 100));
        }
    }

    public void dumpBitmaps() {
        Map<String, Bitmap> snapshot = bitmaps.snapshot();
        AppLog.MAIN.info("bitmaps: %d cached, %s of %s; %d hits, %d misses, %d evicted",
                snapshot.size(), TextUtil.formatFileSize(bitmaps.size()), TextUtil.formatFileSize(bitmaps.maxSize()),
                bitmaps.hitCount(), bitmaps.missCount(), bitmaps.evictionCount());
        for (Map.Entry<String, Bitmap> entry : snapshot.entrySet()) {
            Bitmap bitmap = entry.getValue();
            AppLog.MAIN.info("  %dx%d %s %s", bitmap.getWidth(), bitmap.getHeight(), TextUtil.formatFileSize(bytes(bitmap)), entry.getKey());
        }
    }

    /**
     * Drops the least recently used half and lets the collector run.
     */
    public void garbageCollect() {
        trimMemory(50);
        System.gc();
    }

    public void purgeBitmaps() {
        bitmaps.evictAll();
    }
}
