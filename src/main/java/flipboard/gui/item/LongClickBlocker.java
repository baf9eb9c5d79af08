/*
 * Long-click listener that consumes every long click by returning true, so the view's default
 * long-press handling does not run.
 */
package flipboard.gui.item;

import android.view.View;

final class LongClickBlocker implements View.OnLongClickListener {
    final FlipmagDetailViewTablet detailView;

    LongClickBlocker(FlipmagDetailViewTablet detailView) {
        this.detailView = detailView;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
