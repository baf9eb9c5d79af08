package flipboard.model;

/**
 * A header row of the drawer lists, grouping the rows below it.
 */
public class HeaderItem extends SearchResultBase {
    public String title;
    public String headerTitle;
    public String groupTitle;
    public String sectionKey;

    public HeaderItem() {
    }

    public HeaderItem(String title, String sectionKey) {
        // The one title fills title, headerTitle and groupTitle alike.
        this.title = title;
        this.headerTitle = title;
        this.groupTitle = title;
        this.sectionKey = sectionKey;
    }

    @Override
    public final int getItemType() {
        // 1 is the header kind in FeedItem.getItemType.
        return 1;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    /**
     * The heading, as a list of subsections shows it.
     */
    @Override
    public final String getAuthorDisplayName() {
        return title;
    }
}
