package flipboard.model;

/**
 * A person, magazine or section that an item links to (its author, the magazine it was flipped
 * into, a mention): the "sectionLinks" of an item. {@link #type} tells which ("author",
 * "magazine", "textLink", ...); {@link #role} how it relates to the item.
 */
public class Author2 extends BaseModel implements Cloneable {
    public String id;
    public String remoteId;
    public String socialId;
    public String type;
    public String role;
    public String service;
    public String name;
    public String title;
    public String text;
    public String fallbackText;
    public String userId;
    public String userName;
    public String username;
    public String displayName;
    public String imageUrl;
    public String sourceURL;
    public Image image;
    public Image authorImage;
    public boolean isPrivate;
    public transient FeedItem2 sourceItem;
    /** Link color set by the view that shows it; 0 means the default link color. */
    public transient int color;
    public transient boolean emphasized;

    /**
     * Author2 implements Cloneable, so clone cannot throw here. The copy is shallow: image,
     * authorImage and sourceItem are shared with the original.
     */
    public final Author2 copy() {
        try {
            return (Author2) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The image url of the link's section.
     */
    public final String getImage() {
        // The Image object wins over the imageUrl string. The result is null when both are absent.
        return image != null ? image.getUrl() : imageUrl;
    }

    /**
     * Whether opening this link's section makes sense from the given section, that is whether it
     * leads somewhere else.
     */
    public final boolean canShowSectionFrom(String sectionId) {
        // A null remoteId gives false. A null sectionId gives true whenever remoteId is set.
        return remoteId != null && !remoteId.equals(sectionId);
    }
}
