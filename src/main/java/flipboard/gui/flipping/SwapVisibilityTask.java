/*
 * Swaps which of two flipping containers is shown by hiding the outgoing one and showing the
 * incoming one, then turns rendering back on for the owning task's container.
 */
package flipboard.gui.flipping;

import flipboard.util.AppLog;

final class SwapVisibilityTask implements Runnable {
    final IndexChangeTask owner;
    final FlippingContainer outgoing;
    final FlippingContainer incoming;

    SwapVisibilityTask(IndexChangeTask task, FlippingContainer outgoing, FlippingContainer incoming) {
        this.owner = task;
        this.outgoing = outgoing;
        this.incoming = incoming;
    }

    @Override
    public final void run() {
        this.outgoing.setVisible(false);
        this.incoming.setVisible(true);

        AppLog log = this.owner.container.log;
        // Rendering resumes only after the visibility swap, so the newly shown container is the
        // one drawn.
        this.owner.container.renderer.setRendering(true);
    }
}
