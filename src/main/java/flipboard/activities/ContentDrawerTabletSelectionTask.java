/*
 * Posted at the end of each selection. It scrolls the category list only if the selected row is
 * off screen. It can also place the section list a given number of rows from its end.
 */
package flipboard.activities;

final class ContentDrawerTabletSelectionTask implements Runnable {
    final ContentDrawerTabletAdapter adapter;
    final int offsetFromEnd;

    ContentDrawerTabletSelectionTask(ContentDrawerTabletAdapter contentDrawerTabletAdapter, int offsetFromEnd) {
        this.adapter = contentDrawerTabletAdapter;
        this.offsetFromEnd = offsetFromEnd;
    }

    @Override
    public final void run() {
        // Jumps only when the selection lies before the first or after the last visible row, so a
        // visible selection does not move the list.
        if (this.adapter.activity.categoryAdapter.selectedPosition < this.adapter.activity.categoryListView.getFirstVisiblePosition() || this.adapter.activity.categoryAdapter.selectedPosition > this.adapter.activity.categoryListView.getLastVisiblePosition()) {
            this.adapter.activity.categoryListView.setSelection(this.adapter.activity.categoryAdapter.selectedPosition);
        }
        if (this.offsetFromEnd > 0) {
            // For example, 20 rows with an offset of 3 select row 17. An offset of 0 leaves the
            // section list alone.
            this.adapter.activity.editableListView.setSelection(this.adapter.activity.editableListView.getCount() - this.offsetFromEnd);
        }
    }
}
