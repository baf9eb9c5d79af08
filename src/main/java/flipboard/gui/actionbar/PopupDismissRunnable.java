package flipboard.gui.actionbar;

/**
 * Closes the overflow popup on the main thread; the bar builds a new one next time.
 */
final class PopupDismissRunnable implements Runnable {
    final OverflowPopup popup;

    PopupDismissRunnable(OverflowPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        // The bar's reference is cleared only if it still points to this popup, so a newer popup
        // is kept.
        if (popup.actionBar != null && popup.actionBar.overflowPopup == popup) {
            popup.actionBar.overflowPopup = null;
        }
        if (popup.isShowing()) {
            popup.superDismiss();
        }
    }
}
