package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a service's folders and sections (subsections, share targets, search results), with
 * the keys to get the next page.
 */
public class ServiceEntitledSmartphoneStateHtml extends BaseModel {
    public String title;
    public List<FolderItem> items;
    public List<FolderItem> targets;
    public String pageKey;
    public String nextPageUrl;

    public final List<FeedItem> getItems() {
        // Returns a new list typed as FeedItem, or null when there are no items.
        return items != null ? new ArrayList<FeedItem>(items) : null;
    }

    public final List<FolderItem> getSections() {
        // Unlike getItems, this returns the list itself, so changes reach this page.
        return items;
    }
}
