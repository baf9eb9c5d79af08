/*
 * Sends the comment input's text for the fragment's primary item. It first adds the text as a
 * local comment, then passes it to the service with a callback that holds that comment, then
 * empties the input.
 */
package flipboard.activities;

import flipboard.model.Comment;
import flipboard.service.FlipboardManager;

final class SendCommentRunnable implements Runnable {
    final CommentaryFragment fragment;

    SendCommentRunnable(CommentaryFragment commentaryfragment) {
        fragment = commentaryfragment;
    }

    @Override
    public final void run() {
        // Skipped when the fragment has no view at the time the runnable runs.
        if (fragment.getView() == null) {
            return;
        }
        Comment comment = fragment.primaryItem.addLocalComment(String.valueOf(fragment.commentInput.getText()));
        FlipboardManager flipboardmanager = fragment.service;
        flipboardmanager.getSelf().sendComment(fragment.service.getUserSession(), fragment.section, fragment.primaryItem, String.valueOf(fragment.commentInput.getText()), new SendCommentCallback(this, comment));
        // The input is cleared only after both reads above, so the local comment and the sent text
        // are the same string.
        fragment.commentInput.setText("");
    }
}
