package flipboard.app;

/**
 * Style resources. Each name aliases the field of the resource that aapt generates.
 */
public final class StyleRes {

    /**
     * Each is a style id, and each alias keeps its style's name.
     */
    public static final int fullScreen = R.style.fullScreen;
    public static final int lightbox = R.style.lightbox;
    public static final int overflowPopupAnimation = R.style.overflowPopupAnimation;
}
