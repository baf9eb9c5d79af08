/*
 * Unless the view is blocked, advances from the current page when it is the last one. With 5
 * pages, only position 4 calls advanceFromPage(4).
 */
package flipboard.gui;


final class PageAdvanceTask implements Runnable {
    final SectionView view;

    PageAdvanceTask(SectionView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (!view.isBlocked) {
            int index = view.currentPosition();
            if (index == view.views.size() - 1) {
                view.advanceFromPage(index);
            }
        }
    }
}
