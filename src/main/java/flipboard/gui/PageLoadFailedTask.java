package flipboard.gui;

/**
 * Loading the next page of the drawer failed: the loading row goes and loading may be tried again.
 */
final class PageLoadFailedTask implements Runnable {
    final PageLoadCallback callback;

    PageLoadFailedTask(PageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The task reaches the drawer only through the callback it was made for.
        callback.drawerView.onLoadingFinished();
    }
}
