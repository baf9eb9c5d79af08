/*
 * Main-thread handler for a failed page load. It removes the loading row and restores the
 * requested key as pending, so the next scroll to the end retries it.
 */
package flipboard.activities;

final class SectionLoadFailureTask implements Runnable {
    final SectionLoadCallback2 callback;

    SectionLoadFailureTask(final SectionLoadCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        SubsectionAdapter.removeLoadItem(callback.adapter);
        callback.adapter.pendingPaginationKey = callback.sectionId;
    }
}
