/*
 * Menu handler that saves a feed item to the read-later service. If a read-later account exists,
 * the item is published right away. Otherwise a login prompt is shown, and its positive button is
 * handled by ReadLaterLoginCallback, which reads this listener's fields.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.app.StringIds;
import flipboard.gui.dialog.ConfirmDialog;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

final class ReadLaterMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final FeedActivity activity;
    final Section section;
    final FeedItem2 item;
    final FlipboardActivity flipboardActivity;

    ReadLaterMenuItemListener(FeedActivity activity, Section section, FeedItem2 item, FlipboardActivity flipboardActivity) {
        this.activity = activity;
        this.section = section;
        this.item = item;
        this.flipboardActivity = flipboardActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item1) {
        // Clears any item left by an earlier click; only the login callback sets it again, so
        // after a direct publish no item remains pending.
        activity.feedItem = null;
        if (activity.flipboardManager.getUserSession().getReadLaterAccount() != null) {
            SocialHelper.publishToService(section, this.item, activity);
        } else {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle(StringIds.readLaterLoginTitle);
            dialog.setMessage(StringIds.readLaterLoginMessage);
            dialog.setNegativeButton(StringIds.cancelButton);
            dialog.setPositiveButton(StringIds.readLaterLoginButton);
            dialog.setListener(new ReadLaterLoginCallback(this));
            dialog.show(flipboardActivity.getSupportFragmentManager(), "read_later");
        }
        return true;
    }
}
