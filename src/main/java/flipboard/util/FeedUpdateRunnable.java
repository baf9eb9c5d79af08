/*
 * Runnable that ShareOperationCallback.onSuccess posts when the host is a FeedActivity; on the
 * main thread it adds the confirm dialog's item to its section through that activity.
 */
package flipboard.util;

import flipboard.activities.FeedActivity;

final class FeedUpdateRunnable
implements Runnable {
    final ShareOperationCallback callback;

    FeedUpdateRunnable(ShareOperationCallback shareOperationCallback) {
        this.callback = shareOperationCallback;
    }

    @Override
    public void run() {
        ((FeedActivity)this.callback.dialog.activity).addItemToSection(this.callback.dialog.item, this.callback.dialog.account);
    }
}
