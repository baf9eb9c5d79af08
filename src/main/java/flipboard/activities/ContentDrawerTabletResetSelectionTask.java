/*
 * Moves the editable section list to its first row. onItemClick posts it on that list, so it runs
 * after the click is handled.
 */
package flipboard.activities;

final class ContentDrawerTabletResetSelectionTask implements Runnable {
    final ContentDrawerTabletAdapter adapter;

    ContentDrawerTabletResetSelectionTask(ContentDrawerTabletAdapter contentDrawerTabletAdapter) {
        this.adapter = contentDrawerTabletAdapter;
    }

    @Override
    public final void run() {
        this.adapter.activity.editableListView.setSelection(0);
    }
}
