package flipboard.gui;

import flipboard.model.SectionEntry;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.IdRes;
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
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = (ViewGroup) list.findViewById(IdRes.commentary_container);
                View row = container != null && entry.commentId != null ? container.findViewWithTag(entry.commentId) : null;
                if (row != null && row.getParent() instanceof ViewGroup) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
            }
        });
    }

    @Override
    public final void onError(String message) {
        AppLog.MAIN.warn("failed to report comment %s: %s", entry.commentId, message);
    }
}
