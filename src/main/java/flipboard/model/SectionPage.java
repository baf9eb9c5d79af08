package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a section's entries, and the key of the next page.
 */
public class SectionPage extends BaseModel {
    public List<FolderItem> items;
    public String paginationKey;

    public final List<FeedItem> getItems() {
        // Returns a new list on each call, or null when the page has no items.
        return items != null ? new ArrayList<FeedItem>(items) : null;
    }
}
