/*
 * Timer task that, when run on the timer's thread, calls postFlipsDone on the BaseDetailView given
 * at construction.
 */
package flipboard.gui.flipping;

import java.util.TimerTask;

final class DelayedFlipCheckTask extends TimerTask {
    final BaseDetailView flipContainer;

    DelayedFlipCheckTask(BaseDetailView flipContainer) {
        this.flipContainer = flipContainer;
    }

    @Override
    public final void run() {
        flipContainer.postFlipsDone();
    }
}
