/*
 * Hosts one FLSearchView and passes lifecycle events on to it. Its start time is set on creation,
 * and its state is saved into and restored from the instance Bundle. Back presses go to it first,
 * and its listeners are detached before the activity is destroyed.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLSearchView;
import flipboard.gui.actionbar.FLActionBar;

/**
 * Full-screen search of the tablet layout, opened from a section's menu. The search view keeps its
 * query across re-creation.
 */
public class SearchTabletActivity extends FlipboardActivity {
    private FLSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(LayoutRes.search_tablet);
        ((FLActionBar) findViewById(IdRes.action_bar)).configure(true, true);
        searchView = (FLSearchView) findViewById(IdRes.search_view);
        searchView.setSearchStartTime(System.currentTimeMillis());
        if (savedInstanceState != null) {
            searchView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate returns before finding the view when the activity is already finishing, so the
        // field can still be null here.
        if (searchView != null) {
            searchView.saveState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        // The search view first closes its own suggestions or results.
        if (searchView == null || !searchView.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Null for the same reason as in onSaveInstanceState.
        if (searchView != null) {
            searchView.detachListeners();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true without opening the system search dialog consumes the search key, since
        // this screen is the search already.
        return true;
    }

    @Override
    final String getPageId() {
        return "search";
    }
}
