/*
 * Runs when re-login is requested for a send. It removes the locally added comment from the
 * primary item and puts its text back in the input, with the cursor at the end.
 */
package flipboard.activities;

import android.widget.EditText;

final class RestoreInputRunnable implements Runnable {
    final SendCommentCallback callback;

    RestoreInputRunnable(SendCommentCallback sendcommentcallback) {
        callback = sendcommentcallback;
    }

    @Override
    public final void run() {
        callback.sendRunnable.fragment.primaryItem.removeLocalComment(callback.comment);
        callback.sendRunnable.fragment.commentInput.setText(callback.comment.text);
        EditText edittext = callback.sendRunnable.fragment.commentInput;
        int i = callback.sendRunnable.fragment.commentInput.getText().length();
        edittext.setSelection(i);
    }
}
