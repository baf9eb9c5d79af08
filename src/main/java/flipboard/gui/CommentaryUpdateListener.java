/*
 * Reports the end of a commentary request. On success or on error it posts a CommentarySuccessTask
 * or a CommentaryErrorTask to the main thread. This happens only while the list's attached flag is
 * true; otherwise the outcome is dropped. The result object and the error message are not passed
 * to the posted tasks.
 */
package flipboard.gui;

import android.view.View;

import flipboard.service.CommentaryCallback;
import flipboard.service.FlipboardManager;

final class CommentaryUpdateListener implements CommentaryCallback {
    CommentaryUpdateListener(CommentaryList list, View commentaryView) {
        commentaryList = list;
        this.commentaryView = commentaryView;
    }

    @Override
    public final void onSuccess(Object result) {
        if (commentaryList.attached) {
            FlipboardManager.instance.runOnMainThread(new CommentarySuccessTask(this));
        }
    }

    @Override
    public final void onError(String message) {
        if (commentaryList.attached) {
            FlipboardManager.instance.runOnMainThread(new CommentaryErrorTask(this));
        }
    }

    final CommentaryList commentaryList;
    final View commentaryView;
}
