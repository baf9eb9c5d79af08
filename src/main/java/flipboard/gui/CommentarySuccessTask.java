package flipboard.gui;

import android.view.View;

/**
 * The commentary of the list's item was loaded: the spinner goes and the rows are rebuilt.
 */
final class CommentarySuccessTask implements Runnable {
    final CommentaryUpdateListener listener;

    CommentarySuccessTask(CommentaryUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.commentaryView.setVisibility(View.GONE);
        // A detached list is not rebuilt, though the spinner still goes.
        if (listener.commentaryList.attached) {
            CommentaryList.reloadCommentary(listener.commentaryList);
        }
    }
}
