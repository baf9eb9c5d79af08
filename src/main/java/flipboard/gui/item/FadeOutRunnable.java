/*
 * Fades out the detail view's overlay. It then posts a HideViewRunnable to the main thread after
 * the animation's own duration, so the overlay is set to GONE once it has faded.
 */
package flipboard.gui.item;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class FadeOutRunnable implements Runnable {
    final FlipmagDetailViewTablet detailView;

    FadeOutRunnable(FlipmagDetailViewTablet detailView) {
        this.detailView = detailView;
    }

    @Override
    public void run() {
        Animation fadeOut = AnimationUtils.loadAnimation(detailView.getContext(), android.R.anim.fade_out);
        detailView.overlay.startAnimation(fadeOut);

        // The delay matches the animation length, so the overlay is hidden only after it has
        // faded.
        int duration = (int)fadeOut.getDuration();
        detailView.manager.postDelayedToMain(duration, new HideViewRunnable(this));
    }
}
