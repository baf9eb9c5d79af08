/*
 * Refreshes the tablet activity's section; it is posted with a delay when a finished load lacked
 * the wanted item.
 */
package flipboard.activities;

final class TabletRefreshRunnable implements Runnable {
    final TabletSectionUpdateListener listener;

    TabletRefreshRunnable(TabletSectionUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.section.refresh();
    }
}
