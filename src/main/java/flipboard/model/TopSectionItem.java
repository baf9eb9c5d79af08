package flipboard.model;

/**
 * A search result row for a top-level section or one of its subsections; a subsection shows its
 * title without the parent's title in front.
 */
public class TopSectionItem extends SearchResultBase {
    public final SectionPosition position;
    public final String titlePrefix;
    public final String sectionTitle;
    public final String title;
    public final String sortKey;
    public final String serviceId;
    /**
     * The scores are mutable, unlike the other fields, so they can be set after construction.
     */
    public float primaryScore;
    public float secondaryScore;

    public TopSectionItem(SectionPosition position, String titlePrefix, String sectionTitle, String title, String sortKey, String serviceId) {
        this.position = position;
        this.titlePrefix = titlePrefix;
        this.sectionTitle = sectionTitle;
        this.title = title;
        this.sortKey = sortKey;
        this.serviceId = serviceId;
    }

    @Override
    public final int getItemType() {
        // Fixed row type that differs from SearchItem's.
        return 14;
    }

    @Override
    public final String getTitle() {
        // The title is returned as given; titlePrefix is not added here.
        return title;
    }

    @Override
    public final String getServiceId() {
        return serviceId;
    }
}
