package flipboard.gui;

final class RowTouchListener implements android.view.View.OnTouchListener {
}
