/*
 * Row click handler of the overflow popup. It first tells the action bar which item was chosen
 * through onOverflowItemSelected, then passes the item to the activity's onMenuItemSelected with
 * feature id -1.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.view.View;

final class PopupItemClickListener implements View.OnClickListener {
    final Activity activity;
    final ActionMenuItem item;
    final OverflowPopup popup;

    PopupItemClickListener(OverflowPopup popup, Activity activity, ActionMenuItem item) {
        this.popup = popup;
        this.activity = activity;
        this.item = item;
    }

    public final void onClick(View v) {
        this.popup.actionBar.onOverflowItemSelected(this.item);
        this.activity.onMenuItemSelected(-1, this.item);
    }
}
