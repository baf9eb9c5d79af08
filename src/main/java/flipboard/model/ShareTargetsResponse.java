package flipboard.model;

import java.util.List;

/**
 * The share targets of a service account.
 */
public class ShareTargetsResponse extends BaseModel {
    /**
     * This may be null, since there is no empty default here.
     */
    public List<ShareTarget> targets;
}
