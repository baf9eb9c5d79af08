package flipboard.app;

/**
 * Resource ids kept as int constants.
 */
public final class ResourceIds {

    /**
     * Boolean resource read to decide the tablet-sized mode.
     */
    public static final int screenIsTabletSized = 2131427328;

    public static final int otherBool = 2131427329;

    /**
     * Boolean resource read to choose the alternate layout.
     */
    public static final int layoutIdAlt = otherBool;
}
