/*
 * Positive-button handler of the flag confirm dialog. It hides the item locally, runs
 * FeedActivity's post-flag step, then sends an inappropriate share for the item through the user's
 * own service.
 */
package flipboard.activities;

import flipboard.gui.dialog.ActionCallback;
import flipboard.service.SectionStore;

final class FlagDialogConfirmListener extends ActionCallback {
    final FeedItemFlagMenuListener outer;

    FlagDialogConfirmListener(FeedItemFlagMenuListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onPositiveButtonClicked(android.support.v4.app.DialogFragment dialog) {
        SectionStore sectionStore = outer.feedActivity.flipboardManager.getUserSession();
        // Hiding comes before the request, so the item disappears even if flagging fails.
        outer.feedActivity.hideItem(outer.item);
        FeedActivity.afterItemFlagged(outer.feedActivity);
        outer.feedActivity.flipboardManager.getSelf().sendShare(sectionStore, outer.account, outer.item, "inappropriate", new FlagItemServiceCallback(this));
    }
}
