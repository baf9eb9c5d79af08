/*
 * Runnable that hides the delete dialog's item in its FeedActivity on the main thread;
 * ItemDeleteDialog posts it only after checking that the activity is one, so the cast holds.
 */
package flipboard.util;

import flipboard.activities.FeedActivity;

final class FeedItemRemovalRunnable
implements Runnable {
    final ItemDeleteDialog dialog;

    FeedItemRemovalRunnable(ItemDeleteDialog itemDeleteDialog) {
        this.dialog = itemDeleteDialog;
    }

    @Override
    public void run() {
        ((FeedActivity)this.dialog.activity).hideItem(this.dialog.item);
    }
}
