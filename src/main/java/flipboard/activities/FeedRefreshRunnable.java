package flipboard.activities;

/**
 * Main-thread step that shows the section's current items in the feed activity.
 */
final class FeedRefreshRunnable implements Runnable {
    final SectionLoadCallback callback;

    FeedRefreshRunnable(SectionLoadCallback sectionLoadCallback) {
        this.callback = sectionLoadCallback;
    }

    @Override
    public final void run() {
        this.callback.sectionActivity.refreshViews();
    }
}
