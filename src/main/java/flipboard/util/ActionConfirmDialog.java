/*
 * Dialog list callback that opens the social card for the stored item and section whenever a row
 * is picked, using the dialog's host activity.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class ActionConfirmDialog
extends ActionCallback {
    final FeedItem2 item;
    final Section account;

    ActionConfirmDialog(FeedItem2 feedItem, Section section) {
        this.item = feedItem;
        this.account = section;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        // The host is cast to FlipboardActivity, so the dialog must be shown from one; the clicked
        // position is ignored.
        SocialHelper.openSocialCard(this.item, this.account, (FlipboardActivity) dialogFragment.getActivity());
    }
}
