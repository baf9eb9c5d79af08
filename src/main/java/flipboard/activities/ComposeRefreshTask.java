/*
 * Runnable wrapper that calls the static ComposeActivity.refresh on the activity it was built
 * with.
 */
package flipboard.activities;

final class ComposeRefreshTask implements Runnable {
    final ComposeActivity activity;

    ComposeRefreshTask(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ComposeActivity.refresh(activity);
    }
}
