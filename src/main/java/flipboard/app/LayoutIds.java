package flipboard.app;

/**
 * Layout resources. Each name aliases the field of the resource that aapt generates.
 */
public final class LayoutIds {

    /**
     * Resource id to inflate, not a view; pass it to an inflater.
     */
    public static final int social_card = R.layout.social_card;
}
