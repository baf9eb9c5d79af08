/*
 * Menu action for flagging a feed item. It only shows a confirm dialog; the flagging itself is
 * left to FlagDialogConfirmListener, which reads feedActivity, item and account back from this
 * listener when the positive button is pressed.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

final class FeedItemFlagMenuListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity feedActivity;
    final FeedItem2 item;
    final Section account;
    /**
     * Used here only for its support fragment manager; the confirm logic goes through
     * feedActivity.
     */
    final FlipboardActivity flipboardActivity;

    FeedItemFlagMenuListener(FeedActivity feedActivity, FeedItem2 item, Section account, FlipboardActivity flipboardActivity) {
        this.feedActivity = feedActivity;
        this.item = item;
        this.account = account;
        this.flipboardActivity = flipboardActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(StringIds.flag_dialog_title);
        dialog.setMessage(StringIds.flag_dialog_message);
        dialog.setNegativeButton(StringIds.cancel);
        dialog.setPositiveButton(StringIds.flag_dialog_confirm);
        // The dialog listener keeps a reference to this object so it can reach the item and
        // section later.
        dialog.setListener(new FlagDialogConfirmListener(this));
        dialog.show(flipboardActivity.getSupportFragmentManager(), "flag");
        return true;
    }
}
