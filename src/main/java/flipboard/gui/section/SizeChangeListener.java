/*
 * Layout-change listener that stores the view's new width and height on the section fragment when
 * a non-empty size differs from the stored viewport. It then fetches the ad manager and registers
 * the ad listener when a manager exists and the section has items.
 */
package flipboard.gui.section;

import android.view.View;

final class SizeChangeListener implements View.OnLayoutChangeListener {
    final SectionFragment2 section;

    SizeChangeListener(SectionFragment2 section) {
        this.section = section;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        // Zero-size layouts are ignored, so the stored viewport keeps the last real size.
        if (width > 0 && height > 0) {
            // Updates when either width or height differs from the stored values.
            if (this.section.viewportX != width || this.section.viewportY != height) {
                this.section.viewportX = width;
                this.section.viewportY = height;
                // The ad manager is fetched again on each size change, replacing the one
                // PageChangeTask reads.
                this.section.adManager = this.section.appService.getAdManager();
                if (this.section.adManager != null && this.section.section.hasItems()) {
                    this.section.registerAdListener();
                }
            }
        }
    }
}
