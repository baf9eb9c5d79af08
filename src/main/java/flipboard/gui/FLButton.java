package flipboard.gui;

public class FLButton extends android.widget.Button {
}
