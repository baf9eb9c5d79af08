package flipboard.gui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a drawer row pressed while it is touched; the touch goes on to the row.
 */
final class RowTouchListener implements View.OnTouchListener {
    final ContentDrawerAdapter adapter;

    RowTouchListener(ContentDrawerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The masked action ignores pointer indices, so multi-touch actions fall to the default
        // case.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL clears the pressed state too. Otherwise a scroll that takes over the
                // touch would leave the row pressed.
                v.setPressed(false);
                break;
            default:
                break;
        }
        // Returning false lets the row handle the touch as usual, clicks included.
        return false;
    }
}
