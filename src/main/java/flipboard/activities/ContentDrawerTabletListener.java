/*
 * Drag callbacks for the editable section list. Starting or ending a drag flags the item and
 * redraws the list's views. A move reorders the item in the section adapter and then asks the user
 * session to move the section between the same two positions.
 */
package flipboard.activities;

import flipboard.gui.DragListener;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

final class ContentDrawerTabletListener implements DragListener {
    final ContentDrawerTabletActivity activity;

    ContentDrawerTabletListener(ContentDrawerTabletActivity contentDrawerTabletActivity) {
        this.activity = contentDrawerTabletActivity;
    }

    @Override
    public final void onDragStarted(Object item) {
        ((FeedItem) item).setDragging(true);
        this.activity.editableListView.invalidateViews();
    }

    @Override
    public final void onDragEnded(Object item) {
        ((FeedItem) item).setDragging(false);
        this.activity.editableListView.invalidateViews();
    }

    @Override
    public final void moveItem(int fromPosition, int toPosition) {
        // Ignores moves to the same spot and positions at or past the count; negative positions
        // are not checked. For example, moving 2 to 0 in a five-row list removes row 2 and
        // reinserts it at 0.
        if (fromPosition != toPosition && fromPosition < this.activity.sectionAdapter.getCount() && toPosition < this.activity.sectionAdapter.getCount()) {
            FeedItem feedItem = this.activity.sectionAdapter.getItemAt(fromPosition);
            this.activity.sectionAdapter.removeItem(feedItem);
            this.activity.sectionAdapter.insertItem(toPosition, feedItem);
            // The session gets the same two indices as the adapter, so its order changes the same
            // way.
            FlipboardManager.instance.getUserSession().moveSection(fromPosition, toPosition);
        }
    }
}
