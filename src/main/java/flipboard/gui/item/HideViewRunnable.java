/*
 * Second step of the overlay fade: it reaches the overlay through the parent FadeOutRunnable and
 * takes it out of layout.
 */
package flipboard.gui.item;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final FadeOutRunnable parent;

    HideViewRunnable(FadeOutRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.detailView.overlay.setVisibility(View.GONE);
    }
}
