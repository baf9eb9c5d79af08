/*
 * Adds a feed item to the magazine the user picks from a list. It does this through the manager's
 * current user session, and a new LoggingCallback receives the result.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;

import java.util.List;

/**
 * List-item handler: adds the item to the magazine at the chosen row.
 */
final class AddItemCallback
extends ActionCallback {
    final FeedItem2 item;
    /**
     * This holds the magazines in the order the dialog showed them, so a row position indexes this
     * list directly.
     */
    final List<Magazine> magazines;

    AddItemCallback(FeedItem2 feedItem, List<Magazine> magazines) {
        this.item = feedItem;
        this.magazines = magazines;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        // Row position 2 picks magazines.get(2). That magazine's remoteId names the target, so
        // this list and the dialog's rows must share one order.
        flipboardManager.addMagazineItem(flipboardManager.getUserSession(), this.magazines.get(position).remoteId, this.item, new LoggingCallback());
    }
}
