/*
 * Repositions every flippable view according to its distance from the container's current page,
 * optionally animated. The views are walked from the last index down to 0.
 */
package flipboard.gui.flipping;

import android.view.View;

import flipboard.util.AndroidUtil;

final class ViewTransformTask implements Runnable {
    final FlippingContainer2 owner;
    final boolean animate;

    ViewTransformTask(FlippingContainer2 owner, boolean animate) {
        this.owner = owner;
        this.animate = animate;
    }

    @Override
    public final void run() {
        int i = this.owner.flippableViews.size();
        while (true) {
            --i;
            if (i < 0) {
                return;
            }
            View v = this.owner.flippableViews.get(i);
            // The offset is the view's index minus the current page. For example, with current
            // page 2, view 0 gets -2, view 2 gets 0 and view 4 gets +2.
            AndroidUtil.applyPageOffset(v, this.animate, i - this.owner.currentPage);
        }
    }
}
