/*
 * Main-thread task posted by hideLoadingMore that unregisters the loading view from its section's
 * listeners.
 */
package flipboard.gui;


final class LoadingMoreHideTask implements Runnable {
    final LoadingMoreView loadingMore;

    LoadingMoreHideTask(LoadingMoreView loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public final void run() {
        loadingMore.section.removeListener(loadingMore);
    }
}
