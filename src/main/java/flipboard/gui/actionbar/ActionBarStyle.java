package flipboard.gui.actionbar;

/**
 * Look of an action bar and of the action icons put in it: the normal dark icons, grey icons,
 * small grey icons in commentary rows, or light icons on a dark (inverted) bar.
 */
public enum ActionBarStyle {
    NORMAL,
    GREY,
    SMALL_GRAY,
    /**
     * Only INVERTED makes FLActionBar dark; the other styles keep its dark icons.
     */
    INVERTED
}
