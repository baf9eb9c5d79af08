/*
 * View click listener that reports its ActionMenuItem to the action bar activity's
 * onMenuItemSelected with feature id -1.
 */
package flipboard.gui.actionbar;

import android.view.View;

final class MenuSelectListener implements View.OnClickListener {
    final FLActionBar actionBar;
    final ActionMenuItem item;

    MenuSelectListener(FLActionBar actionBar, ActionMenuItem item) {
        this.actionBar = actionBar;
        this.item = item;
    }

    public final void onClick(View view) {
        this.actionBar.activity.onMenuItemSelected(-1, this.item);
    }
}
