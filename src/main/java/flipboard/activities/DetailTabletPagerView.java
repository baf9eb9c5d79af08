/*
 * A flipping container for the tablet detail screen whose overrides fix its behaviour:
 * refreshPages does nothing, the cache holds 4, flipping is reported as disabled and the swipe
 * threshold equals the touch slop.
 */
package flipboard.activities;

import android.content.Context;

import flipboard.gui.flipping.FlipPageTexture;
import flipboard.gui.flipping.FlippingContainer2;

final class DetailTabletPagerView extends FlippingContainer2 {
    final DetailTabletActivity activity;
    DetailTabletPagerView(DetailTabletActivity activity, Context context) {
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
        // While textures are disabled, only the selected texture or the current page may flip;
        // otherwise the base class rule applies.
        return texturesDisabled ? texture.selected || index == currentPage : super.isPageFlippable(texture, index);
    }

    @Override
    protected final int getSwipeThreshold() {
        return touchSlop;
    }
}
