package flipboard.gui;

public class PulseHintView extends android.widget.FrameLayout {
}
