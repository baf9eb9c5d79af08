/*
 * Touch listener that consumes only ACTION_MOVE, so drags stop here. Down, up and all other
 * actions return false and reach the view.
 */
package flipboard.gui.item;

import android.view.MotionEvent;
import android.view.View;

final class FlipmagTouchListener implements View.OnTouchListener {
    final FlipmagDetailView detailView;

    FlipmagTouchListener(FlipmagDetailView parent) {
        super();
        detailView = parent;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // only block the move event
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        return false;
    }
}
