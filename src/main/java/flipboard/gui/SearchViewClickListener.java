/*
 * Click listener that passes the clicked view to the search view's suggestion-click handler.
 */
package flipboard.gui;

import android.view.View;

final class SearchViewClickListener implements View.OnClickListener {
    final FLSearchView searchView;

    SearchViewClickListener(FLSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View view) {
        this.searchView.onSuggestionClicked(view);
    }
}
