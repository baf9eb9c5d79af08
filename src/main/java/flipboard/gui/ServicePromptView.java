package flipboard.gui;

public class ServicePromptView extends android.widget.FrameLayout {
}
