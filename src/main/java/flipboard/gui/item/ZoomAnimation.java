/*
 * Self-reposting main-thread animation that moves ImageDetailView's matrix from the starting scale
 * and offset to the target over 200 ms. Each run rebuilds the matrix as scale then translate and
 * applies it to the image view, posting itself again until the full duration has passed.
 */
package flipboard.gui.item;

import android.view.animation.Interpolator;

import flipboard.service.FlipboardManager;

final class ZoomAnimation implements Runnable {
    final Interpolator interpolator;
    final float durationMs;
    final float fromScale;
    final float toScale;
    final float toX;
    final float fromX;
    final float toY;
    final float fromY;
    final ImageDetailView view;

    long startTime;
    ZoomAnimation(ImageDetailView view, Interpolator interpolator,
                  float toScale, float fromScale, float toX, float fromX, float toY, float fromY) {
        this.view = view;
        this.durationMs = 200f;
        this.interpolator = interpolator;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.toX = toX;
        this.fromX = fromX;
        this.toY = toY;
        this.fromY = fromY;
        // Start time is taken at construction, so the posting delay counts toward the 200 ms.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public final void run() {
        long runningTimeMs = System.currentTimeMillis() - startTime;
        // Fraction of the duration elapsed, capped at 1; e.g. 50 ms in gives 0.25, which the
        // interpolator eases before it scales the deltas.
        float currentTime = Math.min(1, (runningTimeMs / durationMs));
        float zoomAmount = interpolator.getInterpolation(currentTime);
        float scaleDelta = zoomAmount * (toScale - fromScale);
        float xDelta = zoomAmount * (toX - fromX);
        float yDelta = zoomAmount * (toY - fromY);
        view.matrix.reset();
        view.matrix.postScale(fromScale + scaleDelta, fromScale + scaleDelta);
        view.matrix.postTranslate(fromX + xDelta, fromY + yDelta);
        view.imageView.applyMatrix(view.matrix);
        // The final frame at fraction 1 lands exactly on the target values, then reposting stops.
        if (currentTime < 1f) {
            FlipboardManager.instance.postToMain(this);
        }
    }
}
