package flipboard.model;

/**
 * What the user did with an item, as the server reports it.
 */
public class UserSocialInfo extends BaseModel {
}
