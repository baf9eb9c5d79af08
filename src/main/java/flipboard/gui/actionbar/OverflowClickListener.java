/*
 * Opens the overflow popup from the clicked anchor view. Nothing happens when the bar has no
 * overflow items, or while actionBar.overflowPopup is still set, so repeated taps do not build a
 * second popup.
 */
package flipboard.gui.actionbar;

import android.view.View;

final class OverflowClickListener implements View.OnClickListener {
    final FLActionBar actionBar;

    OverflowClickListener(FLActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public final void onClick(View anchor) {
        if (this.actionBar.getOverflowItems().size() <= 0) {
            return;
        }
        if (this.actionBar.overflowPopup == null) {
            this.actionBar.overflowPopup = new OverflowPopup(this.actionBar.activity, this.actionBar, anchor, this.actionBar.getOverflowItems());
            this.actionBar.overflowPopup.updateInBackground();
        }
    }
}
