/*
 * Dialog list callback that opens the compose screen for the stored item in the stored section
 * when any row is picked; it keeps its own activity reference rather than asking the dialog for
 * one.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class ActionDialogClickHandler
extends ActionCallback {
    final FeedItem2 item;
    final FlipboardActivity activity;
    final Section account;

    ActionDialogClickHandler(FeedItem2 feedItem, FlipboardActivity flipboardActivity, Section section) {
        this.item = feedItem;
        this.activity = flipboardActivity;
        this.account = section;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        SocialHelper.openComposeActivity(this.item, this.activity, this.account);
    }
}
