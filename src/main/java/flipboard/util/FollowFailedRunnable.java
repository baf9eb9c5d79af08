package flipboard.util;

import flipboard.app.StringIds;
import flipboard.gui.FlipToast;

final class FollowFailedRunnable implements Runnable {
    final FollowDialogCallback dialogCallback;

    FollowFailedRunnable(FollowDialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public final void run() {
        // The toast appears only while the activity is resumed. A failure that arrives after the
        // user has left is dropped.
        if (dialogCallback.activity.isResumed()) {
            FlipToast.showMessage(dialogCallback.activity, StringUtil.format(
                    dialogCallback.activity.getString(StringIds.follow_failed_format), dialogCallback.item.authorDisplay));
        }
    }
}
