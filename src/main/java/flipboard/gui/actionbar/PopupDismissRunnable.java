package flipboard.gui.actionbar;

final class PopupDismissRunnable implements Runnable {
}
