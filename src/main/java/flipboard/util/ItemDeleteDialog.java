/*
 * List callback that removes an item from a section: it sends the server request, drops the item
 * from the local section right away, and hides it in the feed when shown from a FeedActivity.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class ItemDeleteDialog
extends ActionCallback {
    final FlipboardActivity activity;
    final Section account;
    final FeedItem2 item;

    ItemDeleteDialog(FlipboardActivity flipboardActivity, Section section, FeedItem2 feedItem) {
        this.activity = flipboardActivity;
        this.account = section;
        this.item = feedItem;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        FlipboardActivity flipboardActivity = this.activity;
        // ItemDeleteCallback ignores the result of this request, so the local steps below neither
        // wait for it nor depend on it.
        ShareUtil.addItemToMagazine(this.account, this.item, new ItemDeleteCallback(this));
        this.account.removeItem(this.item);
        if (this.activity instanceof FeedActivity) {
            // The hide is posted to the main thread; hosts other than FeedActivity get only the
            // section change.
            SocialHelper.flipboardManager.runOnMainThread(new FeedItemRemovalRunnable(this));
        }
    }
}
