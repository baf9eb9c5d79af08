/*
 * Runnable that starts the table-of-contents build for the held activity through
 * FirstRunActivity's static buildToc.
 */
package flipboard.activities;

final class FirstRunRefreshRunnable implements Runnable {
    final FirstRunActivity activity;

    FirstRunRefreshRunnable(FirstRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FirstRunActivity.buildToc(activity);
    }
}
