/*
 * Runnable that copies the pager's current page into the fragment's currentIndex and moves the
 * scrubber to it. The scrubber is hidden while an ad page shows and made visible otherwise;
 * nothing happens when there is no pager.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.gui.flipping.FlippingContainer2;
import flipboard.util.AndroidUtil;

final class ScrubberSyncTask implements Runnable {
    final SectionFragment2 section;

    ScrubberSyncTask(SectionFragment2 section) {
        this.section = section;
    }

    @Override
    public final void run() {
        FlippingContainer2 pager = this.section.getSectionView();
        if (pager != null) {
            this.section.currentIndex = pager.getCurrentPage();
            this.section.scrubber.setPosition(this.section.currentIndex);
            // The stored currentIndex is read back here, so it must be set before this check.
            if (pager.getChildViewAt(this.section.currentIndex) instanceof AdSectionView) {
                this.section.scrubber.setVisibility(View.INVISIBLE);
            } else {
                AndroidUtil.setVisibility(this.section.scrubber, View.VISIBLE);
            }
        }
    }
}
