package flipboard.gui.flipping;

import java.util.TimerTask;

/**
 * Base for flip timer tasks. The volatile flag lets another thread ask a running task to stop.
 */
public abstract class FlipTask extends TimerTask {
    final FlippingContainer2 container;
    volatile boolean cancelled;

    public FlipTask(FlippingContainer2 container) {
        this.container = container;
    }

    /**
     * Also stops a run already in progress, which checks the flag.
     */
    @Override
    public boolean cancel() {
        // Set before the timer cancel, which alone does not stop a run already under way.
        cancelled = true;
        return super.cancel();
    }

    final boolean isActive() {
        return !cancelled;
    }
}
