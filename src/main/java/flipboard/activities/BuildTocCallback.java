package flipboard.activities;

import flipboard.util.Callback;

/**
 * Told by the first-run TOC build when the server answers that it is down for maintenance: the
 * loading dialog closes. BuildTocObserver then sees the sections fail and reports the outcome.
 */
final class BuildTocCallback implements Callback<Object> {
    final FirstRunActivity activity;

    BuildTocCallback(FirstRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        // The result is not used. Only the loading dialog closes, on the main thread.
        activity.flipboardManager.runOnMainThread(new LoadingDialogRemover(activity));
    }
}
