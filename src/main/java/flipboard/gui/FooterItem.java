package flipboard.gui;

import flipboard.model.SearchItem;

/**
 * Last row of the search results while a search runs: a loading placeholder.
 */
final class FooterItem extends SearchItem {
    final FLSearchView searchView;

    /**
     * Holds only the search view; the item carries no result data of its own.
     */
    FooterItem(FLSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final int getItemType() {
        return 12;
    }
}
