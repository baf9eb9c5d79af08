package flipboard.gui;

public class FLToggleImageButton extends android.widget.ImageButton {
}
