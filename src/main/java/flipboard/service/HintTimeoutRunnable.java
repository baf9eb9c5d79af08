/*
 * Closes a hint popup when it runs later; the isShowing check skips a popup that is already
 * closed.
 */
package flipboard.service;

import android.widget.PopupWindow;

final class HintTimeoutRunnable implements Runnable {
    final PopupWindow popup;

    HintTimeoutRunnable(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
