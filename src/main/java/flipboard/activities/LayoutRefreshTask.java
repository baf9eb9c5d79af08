/*
 * Timer job that logs the renderer state of the flip view. It searches the content view and then
 * only that view's first child.
 */
package flipboard.activities;

import android.view.ViewGroup;

import flipboard.gui.flipping.AbstractFlipView;

import java.util.TimerTask;

final class LayoutRefreshTask extends TimerTask {
    final DebugMenuClickListener activity;

    LayoutRefreshTask(DebugMenuClickListener debugmenuclicklistener) {
        super();
        activity = debugmenuclicklistener;
    }

    public final void run() {
        ViewGroup viewgroup = (ViewGroup) activity.activity.getContentView();
        if (viewgroup instanceof AbstractFlipView) {
            ((AbstractFlipView) viewgroup).logRendererState();
        } else {
            // If the content view has no children, getChildAt(0) yields null, the instanceof test
            // fails, and nothing is logged.
            ViewGroup viewgroup1 = (ViewGroup) viewgroup.getChildAt(0);
            if (viewgroup1 instanceof AbstractFlipView) {
                ((AbstractFlipView) viewgroup1).logRendererState();
            }
        }
    }

}
