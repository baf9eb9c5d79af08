/*
 * Runnable that hides the owning detail view's loadingView by setting it GONE.
 */
package flipboard.gui.item;

import android.view.View;

final class HideAdRunnable implements Runnable {
    final FlipmagDetailView detailView;

    HideAdRunnable(FlipmagDetailView parent) {
        super();
        detailView = parent;
    }

    @Override
    public final void run() {
        detailView.loadingView.setVisibility(View.GONE);
    }
}
