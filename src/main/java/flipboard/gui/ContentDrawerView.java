package flipboard.gui;

public class ContentDrawerView extends android.widget.LinearLayout {
}
