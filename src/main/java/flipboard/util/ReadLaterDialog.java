/*
 * List callback for read later: it publishes the item at once when a read-later account exists,
 * and otherwise asks the user to log in first through a confirm dialog handled by
 * ReadLaterLoginDialog.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ActionCallback;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class ReadLaterDialog
extends ActionCallback {
    final FlipboardActivity activity;
    final Section account;
    final FeedItem2 item;

    ReadLaterDialog(FlipboardActivity flipboardActivity, Section section, FeedItem2 feedItem) {
        this.activity = flipboardActivity;
        this.account = section;
        this.item = feedItem;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        // Clears any pending item left on the activity; ReadLaterLoginDialog sets it again only if
        // the user chooses to log in.
        this.activity.feedItem = null;
        if (SocialHelper.flipboardManager.getUserSession().getReadLaterAccount() != null) {
            SocialHelper.publishToService(this.account, this.item, this.activity);
        } else if (this.activity.isResumed()) {
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setTitle(StringIds.readLaterTitle);
            confirmDialog.setMessage(StringIds.readLaterMessage);
            confirmDialog.setNegativeButton(StringIds.cancel);
            confirmDialog.setPositiveButton(StringIds.readLaterLogin);
            confirmDialog.setListener(new ReadLaterLoginDialog(this));
            confirmDialog.show(this.activity.getSupportFragmentManager(), "read_later");
        }
    }
}
