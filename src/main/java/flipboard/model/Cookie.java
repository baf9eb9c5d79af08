package flipboard.model;

/**
 * A cookie that a service account gives to the web views.
 */
public class Cookie extends BaseModel {
    /**
     * Plain fields with no defaults, so any of them may be null.
     */
    public String name;
    public String value;
    public String domain;
}
