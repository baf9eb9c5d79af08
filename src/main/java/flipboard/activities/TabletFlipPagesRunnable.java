/*
 * Flips the tablet activity one page forward and then one page back, in that order, within a
 * single run.
 */
package flipboard.activities;

import flipboard.gui.flipping.FlipDirection;

final class TabletFlipPagesRunnable implements Runnable {
    final DetailTabletActivity activity;

    TabletFlipPagesRunnable(DetailTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.flipPage(FlipDirection.NEXT);
        activity.flipPage(FlipDirection.PREVIOUS);
    }
}
