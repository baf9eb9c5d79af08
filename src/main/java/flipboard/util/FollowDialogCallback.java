package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.gui.dialog.ActionCallback;
import flipboard.json.JsonMap;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;
import flipboard.service.ResultCallback;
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
        SocialHelper.flipboardManager.getSelf().followUser(SocialHelper.flipboardManager.getUserSession(), this.section, this.item, new ResultCallback() {
            @Override
            public void onSuccess(JsonMap response) {
                SocialHelper.LOG.info("followed %s on %s", FollowDialogCallback.this.item.authorDisplay, FollowDialogCallback.this.service.id);
            }

            @Override
            public void onError(String message) {
                SocialHelper.LOG.warn("follow of %s failed: %s", FollowDialogCallback.this.item.authorDisplay, message);
                SocialHelper.flipboardManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (FollowDialogCallback.this.activity.isResumed()) {
                            FlipToast.showMessage(FollowDialogCallback.this.activity, StringUtil.format(
                                    FollowDialogCallback.this.activity.getString(StringIds.follow_failed_format), FollowDialogCallback.this.item.authorDisplay));
                        }
                    }
                });
            }
        });
    }
}
