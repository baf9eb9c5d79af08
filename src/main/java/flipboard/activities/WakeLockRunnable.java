/*
 * Runs a wrapped task and then releases the wake lock. The release is in a finally block, so it
 * happens even if the task throws; the lock must already be held when run starts.
 */
package flipboard.activities;

import android.os.PowerManager;

final class WakeLockRunnable implements Runnable {
    final Runnable runnable;
    final PowerManager.WakeLock wakeLock;

    WakeLockRunnable(Runnable runnable, android.os.PowerManager.WakeLock wakelock) {
        this.runnable = runnable;
        wakeLock = wakelock;
    }

    @Override
    public final void run() {
        try {
            runnable.run();
        } finally {
            wakeLock.release();
        }
    }
}
