/*
 * Result callback for flagging the commentary list's item; on failure it logs a warning that names
 * the item's id.
 */
package flipboard.gui;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;
import flipboard.util.AppLog;

final class FlagCommentaryCallback implements ResultCallback {
    final CommentaryList commentaryList;

    FlagCommentaryCallback(CommentaryList commentaryList) {
        this.commentaryList = commentaryList;
    }

    @Override
    public final void onSuccess(JsonMap result) {
        Object[] args = new Object[1];
        args[0] = this.commentaryList.item.id;
    }

    @Override
    public final void onError(String message) {
        // The item id fills the %s placeholder of the warning.
        AppLog.MAIN.warn("failed to flag %s ", new Object[]{this.commentaryList.item.id});
    }
}
