package flipboard.gui;

final class RowClickListener implements android.view.View.OnClickListener {
}
