/*
 * Holds the start time of the animation it checks, so finishAnimation ignores it once a newer
 * animation has begun.
 */
package flipboard.gui.flipping;

final class FlipFinishCheckRunnable implements Runnable {
    final FlipPageTexture texture;
    final long started;

    FlipFinishCheckRunnable(FlipPageTexture texture, long started) {
        this.texture = texture;
        this.started = started;
    }

    @Override
    public final void run() {
        texture.finishAnimation(started);
    }
}
