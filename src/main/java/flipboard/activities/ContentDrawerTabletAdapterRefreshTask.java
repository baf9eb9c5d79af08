package flipboard.activities;

/**
 * Redraws the category list and reapplies the current selection after a top-level reload.
 */
final class ContentDrawerTabletAdapterRefreshTask implements Runnable {
    final ContentDrawerTabletUpdateListener updateListener;

    ContentDrawerTabletAdapterRefreshTask(ContentDrawerTabletUpdateListener contentDrawerTabletUpdateListener) {
        this.updateListener = contentDrawerTabletUpdateListener;
    }

    @Override
    public final void run() {
        this.updateListener.adapter.notifyDataSetChanged();
        // With no items there is nothing to select, so selectItem is skipped.
        if (this.updateListener.adapter.items.size() > 0) {
            this.updateListener.adapter.selectItem(this.updateListener.adapter.selectedPosition);
        }
    }
}
