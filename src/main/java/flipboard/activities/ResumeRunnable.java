/*
 * Restarts the activity, but only if it is still resumed when this runs.
 */
package flipboard.activities;

final class ResumeRunnable implements Runnable {
	final FlipboardActivity activity;

    ResumeRunnable(FlipboardActivity flipboardactivity) {
        activity = flipboardactivity;
    }

    @Override
    public final void run() {
        if (activity.resumed) {
            activity.restartActivity();
        }
    }
}
