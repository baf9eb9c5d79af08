package flipboard.gui.item;

import android.view.animation.Animation;

/**
 * Listens to the slide-down of the service prompt banner and clears the animating flag once it
 * ends, so the next scroll may move the banner again.
 */
final class ShowBannerListener implements Animation.AnimationListener {
    final WebDetailView detail;

    ShowBannerListener(WebDetailView detail) {
        this.detail = detail;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Only the end clears the flag; start and repeat leave it set for the whole slide.
        detail.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
