package flipboard.model;

/**
 * The user's own state of an item, as the server reports it.
 */
public class UserState extends BaseModel {
}
