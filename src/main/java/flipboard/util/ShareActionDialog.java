/*
 * List callback that passes the stored activity, section and item to
 * SocialHelper.openFirstFlipOrShare whenever a row is clicked; the row position plays no part.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class ShareActionDialog
extends ActionCallback {
    final FlipboardActivity activity;
    final Section account;
    final FeedItem2 item;

    ShareActionDialog(FlipboardActivity flipboardActivity, Section section, FeedItem2 feedItem) {
        this.activity = flipboardActivity;
        this.account = section;
        this.item = feedItem;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        SocialHelper.openFirstFlipOrShare(this.activity, this.account, this.item);
    }
}
