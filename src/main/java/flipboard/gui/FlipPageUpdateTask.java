/*
 * Reports a finished flip to the ad manager, but only when adManager exists, isReady returns true
 * and pagingEnabled is set. With more than one page, didFlipPastPage is called with the index
 * shifted by pageCount - 1: forward from index 5 with 3 pages gives 3, and backward gives 7.
 * Otherwise didFlipToPage is called, and a SectionPlainView at that index has its service marked
 * as viewed.
 */
package flipboard.gui;

import flipboard.gui.flipping.FlipDirection;

/**
 * Reports a finished flip to the ad manager. Nothing happens if there is no ad manager, its script
 * has not loaded yet, or the section shows no ads.
 */
final class FlipPageUpdateTask implements Runnable {
    final FlipFinishedListener listener;
    final Object direction;
    final int pageCount;
    final int pageIndex;

    FlipPageUpdateTask(FlipFinishedListener listener, Object direction, int pageCount, int pageIndex) {
        this.listener = listener;
        this.direction = direction;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        if (this.listener.view.adManager != null && this.listener.view.adManager.isReady() && this.listener.view.pagingEnabled) {
            boolean forward;
            FlipDirection direction = (FlipDirection) this.direction;
            // Any direction other than NEXT, null included, counts as backward.
            if (direction == FlipDirection.NEXT) {
                forward = true;
            } else {
                forward = false;
            }
            if (this.pageCount > 1) {
                if (forward) {
                    this.listener.view.adManager.didFlipPastPage(this.pageIndex - (this.pageCount - 1));
                } else {
                    this.listener.view.adManager.didFlipPastPage((this.pageCount - 1) + this.pageIndex);
                }
            } else {
                this.listener.view.adManager.didFlipToPage(this.pageIndex);
                // The bounds check covers pages removed after the index was captured.
                if (this.pageIndex < this.listener.view.views.size() && (this.listener.view.views.get(this.pageIndex) instanceof SectionPlainView)) {
                    this.listener.view.adManager.markSectionAdViewed(((SectionPlainView) this.listener.view.views.get(this.pageIndex)).getService());
                }
            }
        }
    }
}
