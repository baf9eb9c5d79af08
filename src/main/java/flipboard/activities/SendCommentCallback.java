/*
 * Receives the outcome of one comment send and hands each follow-up to the main thread. Success
 * rebinds the comment list and an error shows a dialog. A re-login request shows the login prompt,
 * then restores the comment's text, so the local comment created before sending is kept here.
 */
package flipboard.activities;

import flipboard.json.JsonMap;
import flipboard.model.Comment;
import flipboard.service.FlipboardManager;
import flipboard.service.ServiceLoginPrompt;

final class SendCommentCallback extends ServiceLoginPrompt {
    final SendCommentRunnable sendRunnable;
    final Comment comment;

    SendCommentCallback(SendCommentRunnable sendcommentrunnable, Comment comment) {
        super();
        sendRunnable = sendcommentrunnable;
        this.comment = comment;
    }

    @Override
    public final void onSuccess(JsonMap json) {
        FlipboardManager instance = FlipboardManager.instance;
        instance.runOnMainThread(new RefreshCommentaryRunnable(this));
    }

    @Override
    public final void onError(String error) {
        FlipboardManager instance = sendRunnable.fragment.service;
        instance.runOnMainThread(new ShowSendErrorRunnable(this));
    }

    @Override
    public final void showRelogin(FlipboardActivity activity, String service, String reason) {
        // The prompt uses the fragment's current activity, not the activity passed in.
        super.showRelogin((FlipboardActivity)sendRunnable.fragment.getActivity(), service, reason);
        FlipboardManager instance = sendRunnable.fragment.service;
        instance.runOnMainThread(new RestoreInputRunnable(this));
    }
}
