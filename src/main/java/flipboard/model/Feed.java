package flipboard.model;

import java.util.List;

/**
 * The descriptor of a section: its ids, titles, image and owner, and what the server last said
 * about it. Stored as the section's descriptor in the user database.
 */
public class Feed extends BaseModel {
    public String sectionId;
    public String remoteId;
    public String service;
    public String name;
    public String title;
    public String feedTitle;
    public String feedType;
    public String sectionType;
    public String description;
    public String subtitle;
    public String icon;
    public List<String> tagList;
    public String imageUrl;
    public Image imageRef;
    public String coverImageUrl;
    public String sourceUrl;
    public String shareUrl;
    public String profileUrl;
    public String author;
    public String authorId;
    public String authorDisplayName;
    public String ownerId;
    public String userId;
    public String partnerId;
    public String brandName;
    public String unreadRemoteId;
    public String listId;
    public String magazineTarget;
    public String magazineVisibility;
    public String sessionKey;
    public boolean isPrivate;
    public boolean paywall;
    public boolean hidden;
    public boolean mostEmailed;
    /** When the section was last updated, in milliseconds. */
    public long lastUpdate;

    /**
     * A url clears the image reference, and setting an Image clears the url. Through these setters
     * at most one of the two is set.
     */
    public final void setImageUrl(String url) {
        this.imageUrl = url;
        this.imageRef = null;
    }

    public final void setImageUrl(Image image) {
        this.imageRef = image;
        // Cleared so that an old url cannot be shown instead of the new image.
        this.imageUrl = null;
    }

    public final List<String> getTags() {
        // Returns the stored list itself; it is null when no tags were set.
        return tagList;
    }

    public final void setTags(List<String> tags) {
        this.tagList = tags;
    }
}
