package flipboard.model;

import flipboard.service.Account;

import java.util.List;

/**
 * An entry of an item's social activity: a comment, a like, a share, a contributor... as
 * {@link #type} says; also used for the rows of a magazine's author and contributor list.
 */
public class Comment extends BaseModel {
    public String id;
    public String type;
    public String service;
    public String userId;
    public String username;
    public String displayName;
    public String text;
    public String title;
    public String subtitle;
    public Image image;
    public Image imageUrl;
    public Image authorImage;
    public long dateCreated;
    public List<Author2> authors;
    public List<Author2> sectionLinks;
    /** False while a comment the user just wrote is not yet confirmed by the server. */
    public transient boolean visible = true;

    /**
     * Fills this in as a new entry of the given type written by the user's account.
     */
    public final Comment create(String type, String text, Account account) {
        this.type = type;
        this.text = text;
        this.service = account.getServiceName();
        this.userId = account.getServiceId();
        this.username = account.getScreenName();
        this.displayName = account.getTitle();
        // Without account info both images stay null. authorImage is the same object as image.
        this.image = account.getInfo() != null ? account.getInfo().getImage() : null;
        this.authorImage = this.image;
        // Seconds, not milliseconds: 5,250 ms gives 5.
        this.dateCreated = System.currentTimeMillis() / 1000;
        return this;
    }

    /**
     * Whether the account wrote this entry.
     */
    public final boolean isBy(Account account) {
        // Matches on the service and userId that create copies from the account.
        return account.matchesService(service, userId);
    }
}
