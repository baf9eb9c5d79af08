package flipboard.model;

import java.util.List;

/**
 * A magazine row of the drawer: its name and picture, when it was last published to, and its
 * latest items (the first one gives the cover).
 */
public class MagazineItem extends SearchResultBase {
    public String name;
    public Image image;
    public long publishedSeconds;
    public List<FeedItem2> items;

    @Override
    public final int getItemType() {
        return 11;
    }

    @Override
    public final String getTitle() {
        return name;
    }

    @Override
    public final String getImageUrl() {
        return image != null ? image.getUrl() : null;
    }
}
