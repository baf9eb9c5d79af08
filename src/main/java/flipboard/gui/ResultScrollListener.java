/*
 * Scroll listener on the search results that hides the soft keyboard as soon as the list starts to
 * move.
 */
package flipboard.gui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Scrolling the results hides the keyboard.
 */
final class ResultScrollListener implements AbsListView.OnScrollListener {
    final FLSearchView searchView;

    ResultScrollListener(FLSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both touch scrolling and flinging hide the keyboard; returning to idle does not bring it
        // back.
        if (scrollState != SCROLL_STATE_IDLE) {
            InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The search input's window token identifies the window the keyboard is open for.
            imm.hideSoftInputFromWindow(searchView.searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Scroll positions are not used; only changes of scroll state matter.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
