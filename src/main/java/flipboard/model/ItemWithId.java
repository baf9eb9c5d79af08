package flipboard.model;

/**
 * A section row of the content drawer, maybe drawn as a card.
 */
public class ItemWithId extends FeedSection {
    public String authorId;
    public String parentServiceId;
    public String badgeText;
    public AttributionInfo sponsor;
    public ItemBase card;

    /**
     * Takes over the section that a folder entry names.
     */
    public final void copyFrom(FolderItem folder) {
        // Every copied field is overwritten, nulls included. Fields the folder does not have
        // (name, shareUrl...) keep their values.
        id = folder.id;
        title = folder.title;
        description = folder.description;
        service = folder.service;
        // Medium size first; a folder without an image clears imageUrl.
        imageUrl = folder.getImageUrl();
        sourceUrl = folder.url;
        parentServiceId = folder.folderId;
        authorId = folder.authorId;
    }

    @Override
    public final String getAuthorId() {
        return authorId;
    }

    @Override
    public final String getServiceId() {
        // The parent folder's service id wins over the item's own service.
        return parentServiceId != null ? parentServiceId : service;
    }
}
