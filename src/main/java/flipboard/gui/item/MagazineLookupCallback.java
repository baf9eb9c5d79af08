/*
 * Stores, for one URL, the source magazine URL returned by a lookup, in the detail view's linkMap.
 * Errors are ignored.
 */
package flipboard.gui.item;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class MagazineLookupCallback implements ResultCallback {
    final FlipmagDetailView detailView;
    final String url;

    MagazineLookupCallback(FlipmagDetailView parent, String urlString) {
        super();
        detailView = parent;
        url = urlString;
    }

    @Override
    public final void onSuccess(JsonMap obj) {
        // Only stores when success is true and sourceMagazineURL is present and non-null.
        if (obj.getBoolean("success") && obj.containsKey("sourceMagazineURL") && obj.getString("sourceMagazineURL") != null) {
            // The map is shared with the detail view, so writes lock on it.
            synchronized (detailView.linkMap) {
                detailView.linkMap.put(url, obj.getString("sourceMagazineURL"));
            }
        }
    }

    @Override
    public final void onError(String info) {
    }
}
