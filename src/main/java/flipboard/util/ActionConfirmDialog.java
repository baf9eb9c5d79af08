package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * List-item handler that opens the item's social card, using the dialog's own host activity.
 */
final class ActionConfirmDialog
extends ActionCallback {
    final FeedItem item;
    final Section account;

    ActionConfirmDialog(FeedItem feedItem, Section section) {
        this.item = feedItem;
        this.account = section;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        // The activity comes from the fragment, so it may be null if the fragment is detached.
        SocialHelper.openSocialCard(this.item, this.account, dialogFragment.getActivity());
    }
}
