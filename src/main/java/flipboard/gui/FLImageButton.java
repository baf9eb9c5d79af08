package flipboard.gui;

public class FLImageButton extends android.widget.ImageButton {
}
