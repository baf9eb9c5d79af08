/*
 * Runnable that calls refresh on the given SectionView header when run, so the refresh can be
 * posted.
 */
package flipboard.gui;

final class HeaderRefreshRunnable implements Runnable {
    final SectionView.Header header;

    HeaderRefreshRunnable(SectionView.Header header) {
        this.header = header;
    }

    @Override
    public final void run() {
        header.refresh();
    }
}
