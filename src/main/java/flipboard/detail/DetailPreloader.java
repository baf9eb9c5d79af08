package flipboard.detail;

import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;

import java.util.Collections;

/**
 * Starts loading what the detail screen of an item shows (its social activity) before the screen
 * opens.
 */
public final class DetailPreloader {

    private DetailPreloader() {
    }

    /**
     * A null item is ignored; otherwise its root item is prefetched as a single section.
     */
    public static void preload(FeedItem2 item) {
        if (item != null) {
            FlipboardManager.instance.prefetchSections(Collections.singletonList(item.getRootItem()));
        }
    }
}
