/*
 * Swipes the view forward when the direction is NEXT and backward for any other direction, null
 * included.
 */
package flipboard.gui;

import flipboard.gui.flipping.FlipDirection;

final class SwipeDirectionTask implements Runnable {
    final FlipDirection direction;
    final SectionView view;

    SwipeDirectionTask(SectionView view, FlipDirection direction) {
        this.view = view;
        this.direction = direction;
    }

    @Override
    public final void run() {
        SectionView.swipePage(this.view, this.direction == FlipDirection.NEXT);
    }
}
