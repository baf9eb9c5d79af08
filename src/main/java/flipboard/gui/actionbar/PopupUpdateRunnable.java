package flipboard.gui.actionbar;

final class PopupUpdateRunnable implements Runnable {
}
