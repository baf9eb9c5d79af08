/*
 * Re-lays out the popup if it is already showing; otherwise shows it anchored to the window's
 * decor view.
 */
package flipboard.gui.actionbar;

import android.view.Gravity;
import android.view.View;

/**
 * Shows the overflow popup over the activity's window, on the main thread.
 */
final class PopupUpdateRunnable implements Runnable {
    final OverflowPopup popup;

    PopupUpdateRunnable(OverflowPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        // Nothing is shown for an activity that is going away.
        if (popup.activity.isFinishing()) {
            return;
        }
        View root = popup.activity.getWindow().getDecorView();
        if (popup.isShowing()) {
            popup.update();
        } else {
            // NO_GRAVITY with offsets 0, 0 places the popup at the window's top-left corner.
            popup.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
