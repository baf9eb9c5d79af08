/*
 * Timer task for a Debouncer that calls fire() only if it is still the owner's pending task when
 * it runs.
 */
package flipboard.util;

import java.util.TimerTask;

final class DebounceTask extends TimerTask {
    final Debouncer owner;

    DebounceTask(Debouncer debouncer) {
        this.owner = debouncer;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        if (this.owner.pendingTask.compareAndSet(this, null)) {
            this.owner.fire();
        }
    }
}
