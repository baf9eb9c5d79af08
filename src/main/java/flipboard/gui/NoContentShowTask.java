/*
 * Main-thread task posted by showContent: starts loading more, then updates the no-content message
 * with false.
 */
package flipboard.gui;

final class NoContentShowTask implements Runnable {
    final LoadingMoreView loadingMore;

    NoContentShowTask(LoadingMoreView loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public final void run() {
        loadingMore.startLoadingMore();
        loadingMore.noContent.updateMessage(false);
    }
}
