/*
 * Passes a successful fetch result, cast to ServiceEntitledSmartphoneStateHtml, to a
 * SearchResultsTask posted to the main thread. That task fills this drawer view's list.
 */
package flipboard.gui;

import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.FetchCallback;
import flipboard.service.FlipboardManager;

final class SourceLoadCallback implements FetchCallback {
    SourceLoadCallback(ContentDrawerView drawerView) {
        this.drawerView = drawerView;
    }

    @Override
    public final void onSuccess(Object opaque) {
        ServiceEntitledSmartphoneStateHtml result = (ServiceEntitledSmartphoneStateHtml) opaque;
        FlipboardManager.instance.runOnMainThread(new SearchResultsTask(this, result));
    }

    @Override
    public final void onError(String message) {
    }

    final ContentDrawerView drawerView;
}
