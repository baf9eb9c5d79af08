/*
 * Animation listener that calls an OnFinishedListener once the animation ends; the start and
 * repeat callbacks do nothing.
 */
package flipboard.activities;

import android.view.animation.Animation;

import flipboard.gui.OnFinishedListener;

final class DrawerCloseAnimationListener implements Animation.AnimationListener {
    final OnFinishedListener listener;

    DrawerCloseAnimationListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAnimationStart(Animation a) {
    }

    @Override
    public final void onAnimationRepeat(Animation a) {
    }

    @Override
    public final void onAnimationEnd(Animation a) {
        listener.onFinished();
    }
}
