/*
 * A long press on an item's action view shows its title in a FlipToast and consumes the press. A
 * null title shows as "null" through String.valueOf.
 */
package flipboard.gui.actionbar;

import android.view.View;

import flipboard.gui.FlipToast;

final class TitleLongClickListener implements View.OnLongClickListener {
    final ActionMenuItem item;

    TitleLongClickListener(ActionMenuItem item) {
        this.item = item;
    }

    public final boolean onLongClick(View v) {
        new FlipToast(this.item.context).show(String.valueOf(this.item.title));
        return true;
    }
}
