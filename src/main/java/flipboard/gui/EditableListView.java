package flipboard.gui;

public class EditableListView extends android.widget.ListView {
}
