/*
 * Handles clicks on the action bar's home view by first offering the click to
 * actionBar.homeHandler.onBackPressed. Only when there is no handler, or the handler returns
 * false, is android.R.id.home forwarded with a blank ActionMenuItem to the activity's
 * onMenuItemSelected.
 */
package flipboard.gui.actionbar;

import android.view.View;

final class HomeClickListener implements View.OnClickListener {
    final FLActionBar actionBar;

    HomeClickListener(FLActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public final void onClick(View view) {
        boolean handled = true;
        // handlingHomeClick stays true for the whole call and is reset in finally, even when the
        // handler or the activity throws.
        this.actionBar.handlingHomeClick = true;
        try {
            if (this.actionBar.homeHandler == null || !this.actionBar.homeHandler.onBackPressed()) {
                handled = false;
            }
            if (!handled) {
                this.actionBar.activity.onMenuItemSelected(android.R.id.home, new ActionMenuItem(this.actionBar.getContext(), 0, 0, 0, null));
            }
        } finally {
            this.actionBar.handlingHomeClick = false;
        }
    }
}
