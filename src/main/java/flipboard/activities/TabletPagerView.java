/*
 * A flipping container used by the tablet activity that pins its behaviour: no page refresh, a
 * cache size of 4, flipping reported as disabled and a swipe threshold equal to the touch slop.
 */
package flipboard.activities;

import android.content.Context;

import flipboard.gui.flipping.FlipPageTexture;
import flipboard.gui.flipping.FlippingContainer2;

final class TabletPagerView extends FlippingContainer2 {
    final DetailTabletActivity activity;

    TabletPagerView(DetailTabletActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final void refreshPages() {
    }

    @Override
    protected final int getCacheSize() {
        return 4;
    }

    @Override
    protected final boolean isFlipEnabled() {
        return false;
    }

    @Override
    protected final boolean isPageFlippable(FlipPageTexture texture, int index) {
        // With textures disabled, a page may flip only if its texture is selected or it is the
        // current page; otherwise the base class decides.
        return texturesDisabled ? texture.selected || index == currentPage : super.isPageFlippable(texture, index);
    }

    @Override
    protected final int getSwipeThreshold() {
        return touchSlop;
    }
}
