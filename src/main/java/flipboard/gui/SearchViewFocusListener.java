/*
 * Focus listener that calls the search view's onSearchClicked when a view gains focus; losing
 * focus does nothing.
 */
package flipboard.gui;

import android.view.View;

final class SearchViewFocusListener implements View.OnFocusChangeListener {
    final FLSearchView searchView;

    SearchViewFocusListener(FLSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            this.searchView.onSearchClicked();
        }

    }
}
