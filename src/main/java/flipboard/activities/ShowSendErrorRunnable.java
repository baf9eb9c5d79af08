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
        // A dialog is only shown while the fragment is active and attached, because it needs a
        // live activity window.
        if (!callback.sendRunnable.fragment.active || flipboardactivity == null) {
            return;
        }
        String s;
        String s1;
        // Offline failures get their own message, and both cases share one title.
        if (Connectivity.instance.isConnected()) {
            s = flipboardactivity.getString(StringIds.comment_failed);
            s1 = flipboardactivity.getString(StringIds.comment_failed_title);
        } else {
            s = flipboardactivity.getString(StringIds.comment_failed_offline);
            s1 = flipboardactivity.getString(StringIds.comment_failed_title);
        }
        ActivityDialogs.showAlertDialog(flipboardactivity, s1, s, false);
    }
}
