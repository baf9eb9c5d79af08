/*
 * When run, calls the container's finishFlip with the stored direction, so ending a flip can be
 * posted to run later.
 */
package flipboard.gui.flipping;

final class FlipEndRunnable implements Runnable {
    final FlippingContainer2 container;
    final FlipDirection dir;

    FlipEndRunnable(FlippingContainer2 container, FlipDirection dir) {
        this.container = container;
        this.dir = dir;
    }

    @Override
    public final void run() {
        container.finishFlip(dir);
    }
}
