/*
 * Holds one search event and its arguments and passes them to the search view's handleEvent when
 * run.
 */
package flipboard.gui;

final class SearchEventRunnable implements Runnable {
    final FLSearchView searchView;
    final SearchEvent event;
    final Object[] args;

    SearchEventRunnable(FLSearchView searchView, SearchEvent event, Object[] args) {
        this.searchView = searchView;
        this.event = event;
        this.args = args;
    }

    @Override
    public final void run() {
        this.searchView.handleEvent(this.event, this.args);
    }
}
