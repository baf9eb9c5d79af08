package flipboard.model;

import java.util.List;

/**
 * The pages of one light box, for TV-sized screens and for the others.
 */
public class DeviceImages extends BaseModel {
    /**
     * Either may be null when the light box gives no pages for that kind of screen.
     */
    public Pages tv;
    public Pages standard;

    public static class Pages extends BaseModel {
        public List<LocalizedButton> pages;
    }
}
