/*
 * Rebinds the fragment's comment list to its section, account and primary item once a send
 * succeeds; SendCommentCallback posts it to the main thread.
 */
package flipboard.activities;

final class RefreshCommentaryRunnable implements Runnable {
    final SendCommentCallback callback;

    RefreshCommentaryRunnable(SendCommentCallback sendcommentcallback) {
        callback = sendcommentcallback;
    }

    @Override
    public final void run() {
        callback.sendRunnable.fragment.commentaryList.bind(callback.sendRunnable.fragment.section, callback.sendRunnable.fragment.account, callback.sendRunnable.fragment.primaryItem);
    }
}
