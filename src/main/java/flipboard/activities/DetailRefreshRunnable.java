/*
 * Refreshes the activity's section; it is posted with a delay when a finished load did not contain
 * the wanted item.
 */
package flipboard.activities;

final class DetailRefreshRunnable implements Runnable {
    final DetailSectionUpdateListener listener;

    DetailRefreshRunnable(DetailSectionUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.section.refresh();
    }
}
