/*
 * Runs on the main thread after a top-level invalidation. It replaces the adapter's items with the
 * delivered list, or empties them when the list is null, then redraws. It then reselects the
 * previous position, so that row's children and panels reload.
 */
package flipboard.activities;

import java.util.List;

final class ContentDrawerTabletAdapterRefreshTask implements Runnable {
    final ContentDrawerTabletUpdateListener updateListener;
    final List list;

    ContentDrawerTabletAdapterRefreshTask(ContentDrawerTabletUpdateListener contentDrawerTabletUpdateListener, List list) {
        this.updateListener = contentDrawerTabletUpdateListener;
        this.list = list;
    }

    @Override
    public final void run() {
        this.updateListener.adapter.items.clear();
        if (this.list != null) {
            this.updateListener.adapter.items.addAll(this.list);
        }
        this.updateListener.adapter.notifyDataSetChanged();
        // With no items nothing is reselected, so the section list keeps whatever it last showed.
        if (this.updateListener.adapter.items.size() > 0) {
            this.updateListener.adapter.selectItem(this.updateListener.adapter.selectedPosition);
        }
    }
}
