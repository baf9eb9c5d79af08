/*
 * Main-thread task for an empty notifications result. It hides the busy view and shows the
 * no-items text, leaving the section list's contents unchanged.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.StringIds;

final class ContentDrawerTabletHideEmptyTask implements Runnable {
    final ContentDrawerTabletFetchListener fetchListener;

    ContentDrawerTabletHideEmptyTask(ContentDrawerTabletFetchListener contentDrawerTabletFetchListener) {
        this.fetchListener = contentDrawerTabletFetchListener;
    }

    @Override
    public final void run() {
        // Gone, so the spinner takes no space.
        this.fetchListener.adapter.activity.busyView.setVisibility(View.GONE);
        this.fetchListener.adapter.activity.emptyTextView.setText(StringIds.no_items);
    }
}
