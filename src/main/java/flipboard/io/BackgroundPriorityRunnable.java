/*
 * Runs the wrapped task on the current thread after lowering that thread to background priority,
 * which stays lowered afterwards.
 */
package flipboard.io;

import android.os.Process;

final class BackgroundPriorityRunnable implements Runnable {
    final Runnable task;

    BackgroundPriorityRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        task.run();
    }
}
