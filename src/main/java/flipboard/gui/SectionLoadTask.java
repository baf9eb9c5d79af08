/*
 * Applies a fetched page on the main thread. It appends each result item to the adapter in order,
 * then removes the prompt item.
 */
package flipboard.gui;

import flipboard.model.FeedItem;
import flipboard.model.ServiceEntitledSmartphoneStateHtml;

import java.util.Iterator;

final class SectionLoadTask implements Runnable {
    SectionLoadTask(PageLoadCallback callback, ServiceEntitledSmartphoneStateHtml loadResult) {
        outer = callback;
        result = loadResult;
    }

    @Override
    public final void run() {
        if (result.getItems() != null) {
            for (Iterator i = result.getItems().iterator(); i.hasNext(); outer.listener.addItem((FeedItem) i.next()))
                ;
            outer.listener.removePromptItem();
        }
        // The next page URL is copied even when the result had no items, so it always reflects the
        // latest response.
        outer.drawerView.nextPageUrl = result.nextPageUrl;
    }

    final PageLoadCallback outer;
    final ServiceEntitledSmartphoneStateHtml result;
}
