/*
 * Callback that ignores completion and SearchItem results; any error is only logged as a warning,
 * with its exception, on FlipboardActivity's log.
 */
package flipboard.activities;

import flipboard.model.SearchItem;
import flipboard.service.ResultCallback2;

final class ErrorReportListener implements ResultCallback2 {
    final DebugMenuClickListener activity;

    ErrorReportListener(DebugMenuClickListener debugmenuclicklistener) {
        activity = debugmenuclicklistener;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable throwable) {
        FlipboardActivity.activityLog.warn("Unexpected exception: %E", throwable);
    }

    @Override
    public final void onResult(SearchItem searchitem) {
    }

}
