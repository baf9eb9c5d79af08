/*
 * Runnable that sends a back press to the activity hosting the tap timer task's view, but only
 * while that activity is resumed.
 */
package flipboard.gui.item;

import flipboard.activities.FlipboardActivity;

final class BackPressRunnable implements Runnable {
    final TapTimerTask task;

    BackPressRunnable(TapTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        FlipboardActivity activity = (FlipboardActivity) task.view.getContext();
        if (activity.isResumed()) {
            activity.onBackPressed();
        }
    }
}
