/*
 * Positive-button step of the flag flow: the item is first taken out of view, then reported to the
 * server as inappropriate.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FeedActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.service.SectionStore;

final class FlagConfirmDialog
extends ActionCallback {
    final FlagDialog dialog;

    FlagConfirmDialog(FlagDialog flagDialog) {
        this.dialog = flagDialog;
    }

    @Override
    public void onPositiveButtonClicked(DialogFragment dialogFragment) {
        SectionStore sectionStore = SocialHelper.flipboardManager.getUserSession();
        // In a FeedActivity the item is hidden from the feed; on any other screen
        // SocialHelper.saveItem is called instead.
        if (this.dialog.activity instanceof FeedActivity) {
            ((FeedActivity)this.dialog.activity).hideItem(this.dialog.item);
        } else {
            SocialHelper.saveItem(this.dialog.item);
        }
        // The hide happens before the request, and FlagResultCallback only logs on failure, so the
        // item stays hidden even when the flag request fails.
        SocialHelper.flipboardManager.getSelf().sendShare(sectionStore, this.dialog.account, this.dialog.item, "inappropriate", new FlagResultCallback(this));
    }
}
