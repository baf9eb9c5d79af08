package flipboard.gui;

import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.ContentCallback;
import flipboard.service.FlipboardManager;

final class SourceLoadCallback implements ContentCallback {
    SourceLoadCallback(ContentDrawerView drawerView) {
        this.drawerView = drawerView;
    }

    @Override
    public final void onSuccess(Object opaque) {
        ServiceEntitledSmartphoneStateHtml result = (ServiceEntitledSmartphoneStateHtml) opaque;
        // The result is applied on the main thread by SearchResultsTask.
        FlipboardManager.instance.runOnMainThread(new SearchResultsTask(this, result));
    }

    /**
     * A failed load leaves the drawer unchanged.
     */
    @Override
    public final void onFailure(String message) {
    }

    final ContentDrawerView drawerView;
}
