package flipboard.gui.actionbar;

public class FLActionBar extends android.view.ViewGroup {
}
