/*
 * Refreshes the container's pages only while it is attached and not paused. Otherwise it resets
 * the container's pending-update counter to zero and does nothing else.
 */
package flipboard.gui.flipping;

final class RefreshPagesTask implements Runnable {
    final FlippingContainer2 owner;

    RefreshPagesTask(FlippingContainer2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        FlippingContainer2 container = this.owner;
        if (!container.attached || container.paused) {
            // The counter is cleared so the skipped refresh is not counted as still outstanding.
            container.pendingUpdates.set(0);
            return;
        }

        this.owner.refreshPages();
    }
}
