package flipboard.gui;

final class ResultClickListener implements android.widget.AdapterView.OnItemClickListener {
}
