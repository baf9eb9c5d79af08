package flipboard.gui;

final class AddNewClickListener implements android.view.View.OnClickListener {
}
