package flipboard.model;

/**
 * A user of a service, as a follow request names them.
 */
public class ServiceUser extends BaseModel {
    /**
     * The id is read together with its service, and neither is checked here.
     */
    public String userId;
    public String service;
}
