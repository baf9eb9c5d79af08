/*
 * Result of the flag request: success and failure both finish the feed activity, and a failure
 * also logs the item id as a warning.
 */
package flipboard.activities;

import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;
import flipboard.util.AppLog;

final class FlagItemServiceCallback implements ResultCallback {
    final FlagDialogConfirmListener outer;

    FlagItemServiceCallback(FlagDialogConfirmListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onSuccess(JsonMap result) {
        outer.outer.feedActivity.finish();
    }

    @Override
    public final void onError(String message) {
        AppLog.MAIN.warn("failed to flag %s ", outer.outer.item.id);
        outer.outer.feedActivity.finish();
    }
}
