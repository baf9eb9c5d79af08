/*
 * Callback that, when given a TimelineItemView, does not refresh it directly but posts an
 * ItemRefreshTask for that item and the SectionView to the view's dispatcher.
 */
package flipboard.gui;

import flipboard.gui.item.TimelineItemView;
import flipboard.util.Callback;

final class ItemRecycleCallback implements Callback<TimelineItemView> {
    final SectionView view;

    ItemRecycleCallback(SectionView view) {
        this.view = view;
    }

    @Override
    public final void onResult(TimelineItemView item) {
        view.dispatcher.post(new ItemRefreshTask(view, item));
    }
}
