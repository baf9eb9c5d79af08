/*
 * Flips the tablet activity's pages in the direction captured at construction, so that a flip can
 * be posted to run later.
 */
package flipboard.activities;

import flipboard.gui.flipping.FlipDirection;

final class TabletFlipRunnable implements Runnable {
    final DetailTabletActivity activity;
    final FlipDirection direction;

    TabletFlipRunnable(DetailTabletActivity activity, FlipDirection direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public final void run() {
        activity.flipPage(direction);
    }
}
