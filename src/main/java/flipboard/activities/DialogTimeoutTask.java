/*
 * Timer task polled until the service config has loaded, then it stops and runs the given runnable
 * in the background; it also stops without running it once the build observer is cancelled.
 */
package flipboard.activities;

import java.util.TimerTask;

final class DialogTimeoutTask extends TimerTask {
    final FirstRunActivity activity;
    final Runnable runnable;

    DialogTimeoutTask(FirstRunActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // Loading is checked first, so a late cancel still lets the runnable run.
        if (activity.flipboardManager.isConfigLoaded()) {
            cancel();
            activity.flipboardManager.executeBackground(runnable);
        } else if (activity.observer.cancelled) {
            cancel();
        }
    }
}
