package flipboard.gui.item;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that consumes move events and lets every other action, such as down, up and
 * cancel, pass through.
 */
final class MoveTouchListener implements View.OnTouchListener {
    final FlipmagDetailViewTablet detailView;

    MoveTouchListener(FlipmagDetailViewTablet detailView) {
        this.detailView = detailView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the move, so the view's own touch handling never receives it.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return false;
    }
}
