/*
 * Receives a fetched page for the drawer. On success it casts the result to
 * ServiceEntitledSmartphoneStateHtml and posts a SectionLoadTask to the main thread. That task
 * appends the items to the adapter and stores the next page URL. On error it posts a
 * PageLoadFailedTask.
 */
package flipboard.gui;

import flipboard.model.ServiceEntitledSmartphoneStateHtml;
import flipboard.service.FetchCallback;
import flipboard.service.FlipboardManager;

final class PageLoadCallback implements FetchCallback {
    PageLoadCallback(ContentDrawerView drawerView, ContentDrawerAdapter listener1, String title) {
        this.drawerView = drawerView;
        listener = listener1;
        query = title;
    }

    @Override
    public final void onSuccess(Object opaque) {
        ServiceEntitledSmartphoneStateHtml result = (ServiceEntitledSmartphoneStateHtml) opaque;
        FlipboardManager.instance.runOnMainThread(new SectionLoadTask(this, result));
    }

    @Override
    public final void onError(String message) {
        FlipboardManager.instance.runOnMainThread(new PageLoadFailedTask(this));
    }

    final ContentDrawerView drawerView;
    final ContentDrawerAdapter listener;
    final String query;
}
