/*
 * Turns a server response into PageImage entries under the requested keys and hands the result on,
 * or forwards the error.
 */
package flipboard.util;

import flipboard.json.JsonMap;
import flipboard.model.PageImage;
import flipboard.service.Callback;
import flipboard.service.ResultCallback;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fills the shared map with PageImage for each requested key, then passes that same map to the
 * listener.
 */
final class ImageUrlMapCallback
implements ResultCallback {
    final LinkedHashMap imageMap;
    final List keys;
    final Callback listener;

    ImageUrlMapCallback(LinkedHashMap linkedHashMap, List list, Callback callback) {
        this.imageMap = linkedHashMap;
        this.keys = list;
        this.listener = callback;
    }

    @Override
    public void onSuccess(JsonMap response) {
        LinkedHashMap linkedHashMap = this.imageMap;
        // All writes happen under the map's own monitor, so other code that locks the same map
        // sees the whole batch at once; the listener is called after the lock is released.
        synchronized (linkedHashMap) {
            for (String key : (List<String>)this.keys) {
                JsonMap urls = (JsonMap)response.getValue(key);
                // A key missing from the response is skipped, and any entry already in the map for
                // it is left untouched; for example, keys a and b with only a in the response
                // update only a.
                if (urls == null) continue;
                String largeUrl = urls.getString("largeURL");
                String mediumUrl = urls.getString("mediumURL");
                String smallUrl = urls.getString("smallURL");
                PageImage imageUrls = new PageImage(largeUrl, mediumUrl, smallUrl);
                this.imageMap.put(key, imageUrls);
            }
        }
        // A null listener is allowed; the map is still filled.
        if (this.listener != null) {
            this.listener.onSuccess(this.imageMap);
        }
    }

    @Override
    public void onError(String error) {
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }
}
