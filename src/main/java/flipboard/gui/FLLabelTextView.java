package flipboard.gui;

public class FLLabelTextView extends android.view.View {
}
