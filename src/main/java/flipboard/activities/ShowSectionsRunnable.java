/*
 * Applies a loaded batch of subsections to the adapter on the main thread. The string given as
 * pageKey becomes the adapter's pending pagination key, the sections are appended and the list is
 * redrawn.
 */
package flipboard.activities;

import java.util.List;

final class ShowSectionsRunnable implements Runnable {
    final String sectionTitle;
    final List sections;
    final SubsectionLoadCallback callback;

    ShowSectionsRunnable(SubsectionLoadCallback subsectionloadcallback, String pageKey, List sections) {
        callback = subsectionloadcallback;
        sectionTitle = pageKey;
        this.sections = sections;
    }

    @Override
    public final void run() {
        callback.adapter.pendingPaginationKey = sectionTitle;
        callback.adapter.addItems(sections);
        callback.adapter.notifyDataSetChanged();
    }
}
