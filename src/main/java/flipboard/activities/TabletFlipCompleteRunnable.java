/*
 * Carries a finished flip's direction to the main thread and hands it, by way of the flip
 * listener, to the activity's completeFlip.
 */
package flipboard.activities;

import flipboard.gui.flipping.FlipDirection;

final class TabletFlipCompleteRunnable implements Runnable {
    final FlipDirection direction;
    final DetailTabletFlipListener listener;
    TabletFlipCompleteRunnable(DetailTabletFlipListener listener, FlipDirection direction) {
        this.listener = listener;
        this.direction = direction;
    }

    @Override
    public final void run() {
        listener.activity.completeFlip(direction);
    }
}
