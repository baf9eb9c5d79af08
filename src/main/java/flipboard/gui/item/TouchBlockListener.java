package flipboard.gui.item;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch while the detail view's touchBlocked flag is set and passes touches on
 * otherwise. The flag is read on each event, so changing it takes effect at once.
 */
final class TouchBlockListener implements View.OnTouchListener {
    final FlipmagDetailViewTablet detailView;

    TouchBlockListener(FlipmagDetailViewTablet detailView) {
        this.detailView = detailView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detailView.touchBlocked;
    }
}
