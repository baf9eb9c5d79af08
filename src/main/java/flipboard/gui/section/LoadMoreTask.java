/*
 * Runnable that asks the section fragment to append pages once the reader is near the end of the
 * pager; it does nothing while the fragment has no view.
 */
package flipboard.gui.section;

import android.view.ViewGroup;

import flipboard.gui.flipping.FlippingContainer2;

final class LoadMoreTask implements Runnable {
    final SectionFragment2 section;

    LoadMoreTask(SectionFragment2 section) {
        this.section = section;
    }

    @Override
    public final void run() {
        ViewGroup container = (ViewGroup) this.section.getView();
        if (container != null) {
            FlippingContainer2 pager = this.section.getSectionView();
            // Fires within the last five pages: with 20 pages, pages 15 through 19 call addPages.
            if (pager.getCurrentPage() >= pager.getPageCount() - 5) {
                this.section.addPages();
            }
        }
    }
}
