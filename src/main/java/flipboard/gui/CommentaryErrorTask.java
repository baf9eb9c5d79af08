package flipboard.gui;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;

/**
 * The commentary could not be loaded: the spinner goes and a message says so.
 */
final class CommentaryErrorTask implements Runnable {
    final CommentaryUpdateListener listener;

    CommentaryErrorTask(CommentaryUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The spinner goes before the message shows.
        listener.commentaryView.setVisibility(View.GONE);
        CommentaryList list = listener.commentaryList;
        // The list's context must be a FlipboardActivity, or the cast throws.
        FlipToast.showMessage((FlipboardActivity) list.getContext(), list.getResources().getString(StringIds.commentary_not_available));
    }
}
