package flipboard.gui;

public class FLRelativeLayout extends android.widget.RelativeLayout {
}
