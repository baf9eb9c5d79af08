package flipboard.gui;

public class FLEditText extends android.widget.EditText {
}
