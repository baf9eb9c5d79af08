/*
 * When run, recycles the timeline item view it was built with.
 */
package flipboard.gui;

import flipboard.gui.item.TimelineItemView;

final class ItemRefreshTask implements Runnable {
    final TimelineItemView item;
    final SectionView view;

    ItemRefreshTask(SectionView view, TimelineItemView item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public final void run() {
        this.item.recycle();
    }
}
