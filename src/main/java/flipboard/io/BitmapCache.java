/*
 * An LRU cache of bitmaps whose size and limit count bytes (row bytes times height), not entries.
 */
package flipboard.io;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapCache extends LruCache<String, Bitmap> {
    BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        return BitmapManager.bytes(value);
    }
}
