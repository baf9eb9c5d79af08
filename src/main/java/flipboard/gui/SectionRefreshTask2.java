/*
 * Main-thread task posted by refreshNoContent: starts loading more, then tells the no-content view
 * whether the section's moreContent is null.
 */
package flipboard.gui;

final class SectionRefreshTask2 implements Runnable {
    final LoadingMoreView loadingMore;

    SectionRefreshTask2(LoadingMoreView loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public final void run() {
        loadingMore.startLoadingMore();
        if (loadingMore.section.moreContent != null) {
            loadingMore.noContent.updateMessage(false);
        } else {
            loadingMore.noContent.updateMessage(true);
        }
    }
}
