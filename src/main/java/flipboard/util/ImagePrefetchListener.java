package flipboard.util;

import flipboard.io.ImageError;
import flipboard.io.ImageSource;
import flipboard.io.LoadListener;

import java.util.Map;

final class ImagePrefetchListener extends LoadListener {
    final ImageSource source;
    final String url;
    final Map<String, ImageSource> ready;
    /**
     * A one-element array shared by all listeners of one prefetch. It counts the images not yet
     * finished.
     */
    final int[] pending;
    final flipboard.service.Callback<Object> callback;

    ImagePrefetchListener(ImageSource source, String url, Map<String, ImageSource> ready, int[] pending, flipboard.service.Callback<Object> callback) {
        this.source = source;
        this.url = url;
        this.ready = ready;
        this.pending = pending;
        this.callback = callback;
    }

    @Override
    public final void onChange(Object changed, Object state, Object data) {
        // States up to Loading are still in progress and are ignored. This relies on the enum's
        // order.
        if (((ImageError) state).ordinal() <= ImageError.Loading.ordinal()) {
            return;
        }
        // Detaching here means each source is counted down only once.
        source.removeListener(this);
        if (state == ImageError.Ready) {
            ready.put(url, source);
        } else {
            // A failed image is released at once and left out of the map.
            source.release();
        }
        // The callback runs once, after the last image finishes. It runs even if none loaded, and
        // then gets an empty map.
        if (--pending[0] == 0) {
            callback.onSuccess(ready);
            // the downloads stay in the cache; the sources were only lent to the callback
            for (ImageSource done : ready.values()) {
                done.release();
            }
        }
    }
}
