package flipboard.model;

/**
 * The details a reply adds to its usage event.
 */
public class ReplyUsage extends BaseModel {
    /**
     * Either field may stay null, since nothing in this class sets them.
     */
    public String contentId;
    public String sectionName;
}
