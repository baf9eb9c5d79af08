package flipboard.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * The manager's background thread. Starting it hands the manager a handler on its looper, so work
 * posted to FlipboardManager.handler runs here, one task at a time.
 */
final class BackgroundTasksThread extends HandlerThread {
    final FlipboardManager manager;

    BackgroundTasksThread(FlipboardManager manager, String name) {
        // Background priority lets this work yield to the UI thread.
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
        this.manager = manager;
    }

    /**
     * getLooper waits until the thread has prepared its looper, so the handler is set when start
     * returns.
     */
    @Override
    public final synchronized void start() {
        super.start();
        // Every task posted to the handler runs on this thread, in order.
        manager.handler = new Handler(getLooper());
    }
}
