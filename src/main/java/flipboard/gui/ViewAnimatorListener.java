/*
 * Watches the fade-in alpha animation started in BitmapView.onDraw. When the animation ends or is
 * cancelled, it removes the temporary hardware layer and tells the manager the image fade-in is
 * over. Both paths do the same work, so the layer is removed however the animation stops.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;

import flipboard.service.FlipboardManager;

final class ViewAnimatorListener extends AnimatorListenerAdapter {
    final BitmapView view;

    ViewAnimatorListener(BitmapView bitmapView) {
        this.view = bitmapView;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        FlipboardManager.instance.getUserAgent();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.view.applyLayerType(LayerType.none);
        FlipboardManager.instance.endImageFadeIn();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        this.view.applyLayerType(LayerType.none);
        FlipboardManager.instance.endImageFadeIn();
    }
}
