package flipboard.gui;

import flipboard.model.FeedItem;
import flipboard.service.AdSlotsCallback;

import java.util.HashSet;
import java.util.List;

/**
 * Results of the search among the user's own sections, handed to the search view's event loop.
 */
final class LocalSearchCallback implements AdSlotsCallback {
    final FLSearchView searchView;

    LocalSearchCallback(FLSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onSlotsFound(List<FeedItem> results, HashSet<String> ids) {
        // The view handles the results in its event loop, so this callback keeps no state of its
        // own.
        searchView.postEvent(SearchEvent.LOCAL_SEARCH_COMPLETE, this, results, ids);
    }
}
