/*
 * Handles a failed subsection fetch: it shows a load-failed error through the activity's toaster,
 * finishes the activity and runs its after-back-press step.
 */
package flipboard.activities;

import flipboard.app.StringIds;

final class SubsectionFailureRunnable implements Runnable {
    final SubsectionLoadCallback callback;

    SubsectionFailureRunnable(SubsectionLoadCallback subsectionloadcallback) {
        callback = subsectionloadcallback;
    }

    @Override
    public final void run() {
        callback.activity.getToaster().showError(callback.activity.getString(StringIds.load_failed));
        callback.activity.finish();
        callback.activity.onAfterBackPressed();
    }
}
