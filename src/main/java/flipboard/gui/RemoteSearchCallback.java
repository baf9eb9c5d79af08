package flipboard.gui;

import flipboard.model.SearchItem;
import flipboard.service.ResultCallback2;

/**
 * Results of the remote search, handed to the search view's event loop.
 */
final class RemoteSearchCallback implements ResultCallback2 {
    final FLSearchView searchView;

    RemoteSearchCallback(FLSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onResult(SearchItem item) {
        // One event per result, so results can show as they arrive rather than after the whole
        // search.
        searchView.postEvent(SearchEvent.SEARCH_ONE_RESULT, this, item);
    }

    @Override
    public final void onComplete() {
        searchView.postEvent(SearchEvent.SEARCH_COMPLETE, this);
    }

    /**
     * A failed search ends like a complete one, with the results found so far.
     */
    @Override
    public final void onError(Throwable error) {
        FLSearchView.logger.warn("search failed: %s", error);
        // Posts the same event as onComplete. The view gets no event of its own for a failure.
        searchView.postEvent(SearchEvent.SEARCH_COMPLETE, this);
    }
}
