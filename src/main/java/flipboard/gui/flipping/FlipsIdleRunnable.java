/*
 * Wraps a call to the given container's notifyFlipsIdle in a Runnable; each run makes that call
 * once.
 */
package flipboard.gui.flipping;

final class FlipsIdleRunnable implements Runnable {
    final FlippingContainer2 container;

    FlipsIdleRunnable(FlippingContainer2 container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.notifyFlipsIdle();
    }
}
