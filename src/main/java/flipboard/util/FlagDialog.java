/*
 * First step of the flag flow: picking the list row opens a confirmation dialog whose positive
 * button is handled by FlagConfirmDialog, which reads this object's activity, item and section.
 * The dialog is shown through the activity's support fragment manager under the tag "flag".
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.dialog.ActionCallback;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class FlagDialog
extends ActionCallback {
    final FlipboardActivity activity;
    final FeedItem2 item;
    final Section account;

    FlagDialog(FlipboardActivity flipboardActivity, FeedItem2 feedItem, Section section) {
        this.activity = flipboardActivity;
        this.item = feedItem;
        this.account = section;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setTitle(StringIds.flagTitle);
        confirmDialog.setMessage(StringIds.flagMessage);
        confirmDialog.setNegativeButton(StringIds.cancel);
        confirmDialog.setPositiveButton(StringIds.flagConfirm);
        // FlagConfirmDialog keeps a reference to this callback rather than copies of its fields.
        confirmDialog.setListener(new FlagConfirmDialog(this));
        confirmDialog.show(this.activity.getSupportFragmentManager(), "flag");
    }
}
