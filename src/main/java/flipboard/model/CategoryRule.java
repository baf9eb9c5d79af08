package flipboard.model;

/**
 * A category added at first run on the devices that its matcher names (all devices without a
 * matcher), at the given position (appended when negative).
 */
public class CategoryRule extends BaseModel {
    public DeviceMatcher matcher;
    public Category category;
    /**
     * -1 by default, so a rule without a position appends.
     */
    public int position = -1;
}
