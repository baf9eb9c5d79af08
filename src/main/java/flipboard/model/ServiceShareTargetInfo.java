package flipboard.model;

/**
 * The result of flipping an item into a magazine (the "flip" answer): where it went.
 */
public class ServiceShareTargetInfo extends BaseModel {
    /**
     * Both fields stay null unless set, and nothing here checks them.
     */
    public String sectionId;
    public String url;
}
