/*
 * String-keyed PageImage map ordered by insertion, not access. After each put, it drops the oldest
 * entry once its size exceeds AndroidUtil.pageImageCacheSize.
 */
package flipboard.util;

import flipboard.model.PageImage;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap<String, PageImage> {
    LruMap(int initialCapacity) {
        super(initialCapacity, 0.75F, false);
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry<String, PageImage> eldest) {
        return this.size() > AndroidUtil.pageImageCacheSize;
    }
}
