package flipboard.model;

import java.util.List;

/**
 * The server's description of one of the user's service accounts (the "accounts" of a login
 * answer), also kept as the account's descriptor in the user database.
 */
public class AccountData extends BaseModel {
    public String id;
    public String service;
    public String serviceId;
    public String accountKey;
    public String sectionId;
    public String name;
    public String screenName;
    public String email;
    public String description;
    public Image image;
    public String profile;
    public String uid;
    public String extraId;
    public String tier;
    public String status;
    public String extra;
    public boolean readOnly;
    public boolean locked;
    public List<Cookie> sections;
    public AccountData primaryAccount;
    public Author2 profileSection;

    public final Image getImage() {
        return image;
    }

    public final String getImageUrl() {
        // Null when the account has no image.
        return image != null ? image.getUrl() : null;
    }

    /**
     * The part of the e-mail address before the '@', or the whole address when it has none.
     */
    public final String getEmailHandle() {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        // Only at > 0 cuts the address. An address that begins with '@' is returned whole rather
        // than as an empty handle.
        return at > 0 ? email.substring(0, at) : email;
    }
}
