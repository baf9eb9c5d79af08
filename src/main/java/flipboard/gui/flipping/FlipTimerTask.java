package flipboard.gui.flipping;

import java.util.TimerTask;

/**
 * Base for flip timer tasks. The volatile flag lets another thread ask a running task to stop.
 */
public abstract class FlipTimerTask extends TimerTask {
    final FlippingContainer2 container;
    volatile boolean cancelled;

    public FlipTimerTask(FlippingContainer2 container) {
        this.container = container;
    }
}
