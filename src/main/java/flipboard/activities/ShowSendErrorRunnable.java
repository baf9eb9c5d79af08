/*
 * Shows the comment-failed dialog for a send error. It picks the offline message when the device
 * has no connection and the general message otherwise; both use the same title.
 */
package flipboard.activities;

import flipboard.app.StringIds;
import flipboard.io.NetworkStatus.Connectivity;
import flipboard.service.ActivityDialogs;

final class ShowSendErrorRunnable implements Runnable {
    final SendCommentCallback callback;

    ShowSendErrorRunnable(SendCommentCallback sendcommentcallback) {
        callback = sendcommentcallback;
    }

    @Override
    public final void run() {
        FlipboardActivity flipboardactivity = (FlipboardActivity)callback.sendRunnable.fragment.getActivity();
        // Nothing is shown if the fragment is paused or detached from its activity, so an error
        // that arrives after leaving the card produces no dialog.
        if (!callback.sendRunnable.fragment.active || flipboardactivity == null) {
            return;
        }
        String message;
        String title;
        if (Connectivity.instance.isConnected()) {
            message = flipboardactivity.getString(StringIds.comment_failed);
            title = flipboardactivity.getString(StringIds.comment_failed_title);
        } else {
            message = flipboardactivity.getString(StringIds.comment_failed_offline);
            title = flipboardactivity.getString(StringIds.comment_failed_title);
        }
        ActivityDialogs.showAlertDialog(flipboardactivity, title, message, false);
    }
}
