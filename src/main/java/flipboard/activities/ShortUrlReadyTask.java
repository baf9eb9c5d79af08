/*
 * Main-thread step after an image upload. The returned short URL must be a pending entry in the
 * fragment's short-URL map. If it is, the entry is removed and sharing continues with the
 * remaining map; if not, the upload is reported as an error.
 */
package flipboard.activities;

import flipboard.json.JsonMap;
import flipboard.service.CancellableCallback;
import flipboard.util.ShareUtil;

final class ShortUrlReadyTask implements Runnable {
    final CancellableCallback callback;
    final ImageUploadCallback parent;
    final JsonMap response;

    ShortUrlReadyTask(ImageUploadCallback imageUploadCallback, JsonMap jsonMap, CancellableCallback cancellableCallback) {
        parent = imageUploadCallback;
        response = jsonMap;
        callback = cancellableCallback;
    }

    @Override
    public final void run() {
        String shortUrl = response.getString("result");
        // remove returns null when the key is absent, so one call both checks and consumes the
        // entry. An unknown URL goes through onError, which shows the upload error dialog unless
        // cancelled.
        if (parent.fragment.shortUrls == null || parent.fragment.shortUrls.remove(shortUrl) == null) {
            parent.onError("got unexpected short url: ".concat(String.valueOf(shortUrl)));
        } else {
            ShareUtil.shareImageOrText(callback, parent.delegate, parent.fragment.shortUrls, parent.urls, parent.text, parent.fragment.text, parent.fragment.serviceId, parent.fragment.shortUrl, parent.fragment.section, (FlipboardActivity) parent.fragment.getActivity());
        }
    }
}
