/*
 * Callback for pagebox image loading. On success it matches each grid item's pageboxKey against
 * the returned map. For each match it posts a PageboxImageSetter for that item's view to the main
 * thread.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.service.Callback;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;
import flipboard.model.FeedItem2;
import flipboard.model.PageImage;

import java.util.LinkedHashMap;

final class PageboxGridLoader implements Callback {
    final PageboxGrid grid;

    PageboxGridLoader(PageboxGrid pageboxGrid) {
        this.grid = pageboxGrid;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The result must be a LinkedHashMap keyed by pageboxKey with PageImage values, or the
        // casts throw.
        LinkedHashMap<?, ?> results = (LinkedHashMap<?, ?>) obj;
        int fill = 0;
        // fill counts every item, including null or keyless ones, so it always equals the item's
        // position in itemViews. Example: items [a, null, c] where only c has a result set the
        // image on itemViews.get(2).
        for (FeedItem2 item : this.grid.data.items) {
            if (item != null && item.pageboxKey != null) {
                View child = this.grid.itemViews.get(fill);
                PageImage image = (PageImage) results.get(item.pageboxKey);
                if (image != null) {
                    FlipboardManager.instance.runOnMainThread(new PageboxImageSetter(this, child, image));
                }
            }
            ++fill;
        }
    }

    @Override
    public final void onError(String message) {
        AppLog.getLogger("pagebox");
    }
}
