/*
 * Wraps a CommentaryCallback. On success it registers the CommentaryResult with the CacheHelper
 * before passing it on. On either outcome it first posts a DelayedCallbackTask to run one second
 * later.
 */
package flipboard.service;

import flipboard.model.CommentaryResult;

import java.util.List;

final class ServiceCallback implements CommentaryCallback {
    final CacheHelper parent;
    final List<String> sections;
    final CommentaryCallback callback;

    ServiceCallback(CacheHelper parent, List<String> sections, CommentaryCallback callback) {
        this.parent = parent;
        this.sections = sections;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object object) {
        // The result must be a CommentaryResult, otherwise this throws ClassCastException.
        CommentaryResult section = (CommentaryResult) object;
        // The delayed task is posted before the wrapped callback runs, so it is queued even if
        // that callback throws.
        scheduleDelayed();
        CacheHelper.registerSection(parent, section);
        callback.onSuccess(section);
    }

    private void scheduleDelayed() {
        FlipboardManager.instance.postDelayedOnHandler(1000, new DelayedCallbackTask(this));
    }

    @Override
    public final void onError(String message) {
        scheduleDelayed();
        callback.onError(message);
    }
}
