/*
 * Receives the server's answer to a comment report. On success, removal of the row is handed to
 * the main thread through a ReportedCommentRemover for the same list and entry; on error, only a
 * warning is logged.
 */
package flipboard.gui;

import flipboard.model.SectionEntry;

import flipboard.json.JsonMap;
import flipboard.service.FlipboardManager;
import flipboard.service.ResultCallback;
import flipboard.util.AppLog;

/**
 * Result of reporting a comment: the reported comment's row is taken off the list.
 */
final class ReportCommentCallback implements ResultCallback {
    final CommentaryList list;
    final SectionEntry entry;

    ReportCommentCallback(CommentaryList list, SectionEntry entry) {
        this.list = list;
        this.entry = entry;
    }

    @Override
    public final void onSuccess(JsonMap result) {
        // The row is removed through runOnMainThread because views may only be changed on the main
        // thread.
        FlipboardManager.instance.runOnMainThread(new ReportedCommentRemover(list, entry));
    }

    @Override
    public final void onError(String message) {
        // A failed report only logs the comment id and message; the row stays in the list.
        AppLog.MAIN.warn("failed to report comment %s: %s", entry.commentId, message);
    }
}
