package flipboard.gui.toc;

/**
 * Shows the table of contents' tiles as the sections are now, on the main thread.
 */
final class TocUpdateRunnable implements Runnable {
    final TocView view;

    TocUpdateRunnable(TocView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Posted by setRefreshing, whose caller may be off the main thread.
        view.update();
    }
}
