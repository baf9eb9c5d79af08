/*
 * List callback that asks ShareUtil to remove the item from the magazine section;
 * ShareOperationCallback, which keeps a reference to this object, handles the result.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class ShareConfirmDialog
extends ActionCallback {
    final FlipboardActivity activity;
    final Section account;
    final FeedItem2 item;

    ShareConfirmDialog(FlipboardActivity flipboardActivity, Section section, FeedItem2 feedItem) {
        this.activity = flipboardActivity;
        this.account = section;
        this.item = feedItem;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        FlipboardActivity flipboardActivity = this.activity;
        // Nothing changes locally here; all follow-up work waits for the callback.
        ShareUtil.removeFromMagazine(this.account, this.item, new ShareOperationCallback(this));
    }
}
