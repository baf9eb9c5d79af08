/*
 * Search list row, of item type 13, that offers a section search for the typed query. Its title is
 * a fixed string resource. performSectionSearch checks connectivity first. For a non-blank query
 * it marks the view as searching, removes the local-search and footer rows, and asks the search
 * manager for full-format results that go to the view's remote callback.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.io.NetworkStatus;
import flipboard.model.SearchItem;
import flipboard.service.AdFormat;
import flipboard.service.SectionAdSelector;

public final class SearchQueryItem extends SearchItem implements Comparable {
    final FLSearchView searchView;
    String query = null;

    public SearchQueryItem(FLSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final int compareTo(Object other) {
        // Always returns 1, so this item compares greater than any other, itself included.
        return 1;
    }

    @Override
    public final int getItemType() {
        return 13;
    }

    @Override
    public final String getTitle() {
        return this.searchView.getResources().getString(StringIds.search_for_sections);
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    public final void performSectionSearch(SearchQueryItem item) {
        // Without a network a toast reports it, and neither the state nor the rows change.
        if (!NetworkStatus.Connectivity.isConnected()) {
            FlipToast.showMessage((FlipboardActivity) this.searchView.getContext(), this.searchView.getContext().getString(StringIds.no_network_connection));
            return;
        }
        String query = item.query;
        SectionAdSelector manager = this.searchView.searchManager;
        AdFormat format = AdFormat.FULL;
        // A blank query only logs a warning and starts no search.
        if (SectionAdSelector.isNotBlank(query)) {
            this.searchView.state = SearchState.SEARCHING;
            this.searchView.adapter.removeItem(this.searchView.localSearchItem);
            this.searchView.adapter.removeItem(this.searchView.footerItem);
            this.searchView.searchManager.setFullFormat(query, this.searchView.remoteCallback);
        } else {
            FLSearchView.logger.warn("Error: abort sectionSearch. The query string is null.", new Object[0]);
        }

    }
}
