/*
 * Holds one entry of a service's folder list as the server sends it, and shows it as a drawer row.
 * ItemWithId.copyFrom copies its id, title, url, folderId and authorId into a section row.
 */
package flipboard.model;

/**
 * An entry of a service's folder list: a "feed" (a section that can be opened), or a "folder"
 * with more entries below it.
 */
public class FolderItem extends SearchResultBase {
    public String id;
    public String type;
    public String title;
    public String description;
    public String service;
    public String folderId;
    public String folderName;
    public String url;
    public String authorId;
    public String authorDisplayName;
    public Image image;
    public int rank;
    public boolean isDefault;

    @Override
    public final int getItemType() {
        // Stays 8 whatever the type, so a feed entry is listed as a folder row too; isSection
        // tells the two apart.
        return 8;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final String getImageUrl() {
        return image != null ? image.getUrl() : null;
    }

    @Override
    public final String getServiceName() {
        return service;
    }

    @Override
    public final String getAuthorId() {
        return authorId;
    }

    @Override
    public final String getAuthorDisplayName() {
        // Uses the title when no author name came, so the row still shows a name.
        return authorDisplayName != null ? authorDisplayName : title;
    }

    @Override
    public final boolean isFolder() {
        // A null or any other type makes both isFolder and isSection false.
        return "folder".equals(type);
    }

    @Override
    public final boolean isSection() {
        return "feed".equals(type);
    }

    @Override
    public final int getRank() {
        return rank;
    }
}
