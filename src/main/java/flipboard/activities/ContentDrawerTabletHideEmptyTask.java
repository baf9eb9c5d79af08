package flipboard.activities;

import flipboard.app.StringIds;

/**
 * Ends the loading state and shows the no-items text.
 */
final class ContentDrawerTabletHideEmptyTask implements Runnable {
    final ContentDrawerTabletFetchListener fetchListener;

    ContentDrawerTabletHideEmptyTask(ContentDrawerTabletFetchListener contentDrawerTabletFetchListener) {
        this.fetchListener = contentDrawerTabletFetchListener;
    }

    @Override
    public final void run() {
        // 8 is View.GONE, so the spinner takes no space.
        this.fetchListener.adapter.activity.busyView.setVisibility(8);
        this.fetchListener.adapter.activity.emptyTextView.setText(StringIds.no_items);
    }
}
