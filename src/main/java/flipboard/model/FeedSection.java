package flipboard.model;

/**
 * A section as the content guide and the service folders describe it; opening it makes a
 * {@link flipboard.service.Section} from these fields.
 */
public class FeedSection extends SearchResultBase {
    public String id;
    public String service;
    public String title;
    public String name;
    public String description;
    public String imageUrl;
    public String sourceUrl;
    public String shareUrl;
    public String author;
    public String unreadRemoteId;
    public String listId;
    public boolean isPrivate;
    public boolean paywall;

    @Override
    public int getItemType() {
        // 4 is the section kind in FeedItem.getItemType. The method is not final, so a subclass
        // may report another kind.
        return 4;
    }

    @Override
    public final String getTitle() {
        // Falls back to name; null only when both are null.
        return title != null ? title : name;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final String getServiceName() {
        return service;
    }

    @Override
    public final String getImageUrl() {
        return imageUrl;
    }

    @Override
    public final boolean isSection() {
        // Always true, while FolderItem decides by its type.
        return true;
    }
}
