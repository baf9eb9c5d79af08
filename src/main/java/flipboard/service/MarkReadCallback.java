package flipboard.service;

import flipboard.json.JsonMap;
import flipboard.model.FeedItem2;

import java.util.Collection;

/**
 * Ends a mark-read request: the items that were sent leave the pending set and the next batch may
 * go. After a failure they stay pending and are sent with the next batch.
 */
final class MarkReadCallback implements ResultCallback {
    final FlipboardManager manager;
    final Collection<FeedItem2> items;
    final Section section;

    MarkReadCallback(FlipboardManager manager, Collection<FeedItem2> items, Section section) {
        this.manager = manager;
        this.items = items;
        this.section = section;
    }

    @Override
    public final void onSuccess(JsonMap response) {
        for (FeedItem2 item : items) {
            // Only the items sent in this request leave the pending set; items added since stay
            // for the next batch.
            manager.pendingReadItems.remove(item.id);
        }
        // Cleared on success and on failure alike, so the next batch is not held back.
        manager.pendingRelogin.set(false);
    }

    @Override
    public final void onError(String message) {
        // Nothing leaves the pending set here, so these items go again with the next batch.
        FlipboardManager.serviceLog.warn("failed to mark items read in %s: %s", section.getSectionId(), message);
        manager.pendingRelogin.set(false);
    }
}
