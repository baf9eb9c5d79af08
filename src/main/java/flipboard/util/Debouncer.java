/*
 * Coalesces bursts of schedule() calls so that fire() runs on the shared timer's thread about one
 * second after the last call in a burst.
 */
package flipboard.util;

import flipboard.service.FlipboardManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

public abstract class Debouncer {
    private static Timer timer = FlipboardManager.instance.sharedTimer;
    final AtomicReference<TimerTask> pendingTask = new AtomicReference();

    public abstract void fire();

    public final synchronized void schedule() {
        TimerTask timerTask = new DebounceTask(this);
        TimerTask timerTask2 = this.pendingTask.get();
        // Each call swaps in a fresh task and cancels the old one. An old task that could not be
        // cancelled still fires only if it was the pending one when it ran.
        if (this.pendingTask.compareAndSet(timerTask2, timerTask)) {
            if (timerTask2 != null && !timerTask2.cancel()) {
                AppLog.MAIN.warn("Timer task ran even though we canceled...argh", new Object[0]);
            }
            timer.schedule(timerTask, 1000L);
        }
    }
}
