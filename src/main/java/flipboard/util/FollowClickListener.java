package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Account;
import flipboard.service.Section;

/**
 * List-item handler that asks whether to follow the item's author with the user's account.
 */
final class FollowClickListener
extends ActionCallback {
    final FlipboardActivity activity;
    final FeedItem2 item;
    final Account account;
    final Section section;

    FollowClickListener(FlipboardActivity activity, FeedItem2 item, Account account, Section section) {
        this.activity = activity;
        this.item = item;
        this.account = account;
        this.section = section;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        // The row position is ignored. This only shows the follow prompt; nothing is followed by
        // this click itself.
        SocialHelper.showFollowDialog(this.activity, this.item, this.account, this.section);
    }
}
