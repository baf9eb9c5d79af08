package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

/**
 * Follow prompt: the positive button follows the item's author on the item's service.
 */
final class FollowDialogCallback
extends ActionCallback {
    final FeedItem2 item;
    final Section section;
    final FlipboardActivity activity;
    final ConfigService service;

    FollowDialogCallback(FeedItem2 item, Section section, FlipboardActivity activity, ConfigService service) {
        this.item = item;
        this.section = section;
        this.activity = activity;
        this.service = service;
    }

    @Override
    public void onPositiveButtonClicked(DialogFragment dialogFragment) {
        // Follows through the signed-in user's session. The result goes to FollowResultCallback,
        // which reports back using this callback's item, service and activity.
        SocialHelper.flipboardManager.getSelf().followUser(SocialHelper.flipboardManager.getUserSession(), this.section, this.item, new FollowResultCallback(this));
    }
}
