/*
 * Runnable that reports a finished flip to the section's ad manager, and only when a manager
 * exists, preloading is on and the fragment has a view. A jump over several pages reports the page
 * flipped past. A single flip reports the page it landed on and, if that page is an ad page, marks
 * its ad as viewed.
 */
package flipboard.gui.section;

import android.view.ViewGroup;

import flipboard.gui.flipping.FlipDirection;
import flipboard.gui.flipping.FlippingContainer2;

final class PageChangeTask implements Runnable {
    final SectionFragment2 section;
    final Object direction;
    final int count;
    final int position;

    PageChangeTask(SectionFragment2 section, Object direction, int count, int position) {
        this.section = section;
        this.direction = direction;
        this.count = count;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.section.adManager != null && this.section.preloadEnabled) {
            ViewGroup container = (ViewGroup) this.section.getView();
            if (container != null) {
                FlippingContainer2 pager = this.section.getSectionView();
                boolean isFlippingNext = ((FlipDirection) this.direction) == FlipDirection.NEXT;
                // A count above 1 means several pages moved at once, so didFlipToPage and the
                // ad-viewed mark are skipped.
                if (this.count > 1) {
                    // Moving NEXT by 3 to position 10 reports page 8; moving back by 3 to position
                    // 10 reports page 12.
                    this.section.adManager.didFlipPastPage(isFlippingNext ? this.position - (this.count - 1) : this.position + (this.count - 1));
                    return;
                }
                this.section.adManager.didFlipToPage(this.position);
                if (pager.getChildViewAt(this.position) instanceof AdSectionView) {
                    this.section.adManager.markSectionAdViewed(((AdSectionView) pager.getChildViewAt(this.position)).getAd());
                }
            }
        }
    }
}
