package flipboard.gui;

final class ResultScrollListener implements android.widget.AbsListView.OnScrollListener {
}
