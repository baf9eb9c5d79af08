package flipboard.gui.actionbar;

public enum ActionBarStyle {
    ;
}
