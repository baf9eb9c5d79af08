package flipboard.model;

/**
 * An author as kept in the user's list of muted authors.
 */
public class AuthorInfo extends BaseModel {
    public String userid;
    public String displayName;
    public String service;
}
