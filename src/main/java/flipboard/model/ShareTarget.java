package flipboard.model;

/**
 * A place a service account can share to (a page, a list, a board), and whether it is chosen.
 */
public class ShareTarget extends BaseModel {
    public String targetId;
    public String name;
    public boolean selected;

    /**
     * What is stored for the target among the chosen ones: its name.
     */
    public final String getValue() {
        // The name, not targetId, is what gets stored among the chosen targets.
        return name;
    }
}
