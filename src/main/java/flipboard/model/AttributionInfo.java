package flipboard.model;

/**
 * Who an item is credited to: a name, a link and an avatar.
 */
public class AttributionInfo extends BaseModel {
    public String name;
    public String url;
    /**
     * A plain url string, unlike the Image fields of other models.
     */
    public String avatarUrl;
}
