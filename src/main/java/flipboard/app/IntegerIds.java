package flipboard.app;

/**
 * Integer resources. Each name aliases the field of the resource that aapt generates.
 */
public final class IntegerIds {

    /**
     * Same int as R.integer.fontScalePercent; both names refer to one resource.
     */
    public static final int fontScalePercent = R.integer.fontScalePercent;
}
