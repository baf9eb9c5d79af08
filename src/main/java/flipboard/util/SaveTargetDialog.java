/*
 * List callback that hands the stored activity, item and section to ItemMenuHelper.showSaveTargets
 * and ignores the clicked position, so every row wired to it opens the same save-target picker.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class SaveTargetDialog
extends ActionCallback {
    final FlipboardActivity activity;
    final FeedItem2 item;
    final Section account;

    SaveTargetDialog(FlipboardActivity flipboardActivity, FeedItem2 feedItem, Section section) {
        this.activity = flipboardActivity;
        this.item = feedItem;
        this.account = section;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        ItemMenuHelper.showSaveTargets(this.activity, this.item, this.account);
    }
}
