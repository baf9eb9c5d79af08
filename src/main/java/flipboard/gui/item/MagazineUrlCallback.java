/*
 * Result callback that stores, in the detail view's shared map, the source magazine URL the server
 * reports for one magazine URL.
 */
package flipboard.gui.item;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;

final class MagazineUrlCallback implements ResultCallback {
    final FlipmagDetailViewTablet detailView;
    final String magazineUrl;

    MagazineUrlCallback(FlipmagDetailViewTablet detailView, String magazineUrl) {
        this.detailView = detailView;
        this.magazineUrl = magazineUrl;
    }

    @Override
    public void onSuccess(JsonMap result) {
        // An entry is stored only when success is true and sourceMagazineURL is present and
        // non-null; otherwise, as on error, the map is unchanged.
        if (result.getBoolean("success")) {
            if (result.containsKey("sourceMagazineURL") && result.getString("sourceMagazineURL") != null) {
                // Locks the map itself, so other code touching sourceMagazineUrls must use the
                // same lock.
                synchronized (detailView.sourceMagazineUrls) {
                    detailView.sourceMagazineUrls.put(magazineUrl, result.getString("sourceMagazineURL"));
                }
            }
        }
    }

    @Override
    public void onError(String error) {
        // nothing to do on failure
    }

}
