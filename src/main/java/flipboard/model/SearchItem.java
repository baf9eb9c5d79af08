package flipboard.model;

import flipboard.service.AdSectionType;
import flipboard.service.Section;

/**
 * A section found by a search, or offered by the search box ("search for ..."). The scores and
 * the category order the results.
 */
public class SearchItem extends SearchResultBase {
    public String id;
    public String remoteId;
    public String sectionIdentifier;
    public String title;
    public String subtitle;
    public String description;
    public String imageUrl;
    public String service;
    public String category;
    public String iconName;
    public String sectionTitle;
    public String parentSectionTitle;
    public String partnerId;
    public boolean flipster;
    public boolean showsBadge;
    public float primaryScore;
    public float secondaryScore;
    public float tertiaryScore;
    public AdSectionType sectionType;

    public SearchItem() {
    }

    /**
     * A result that stands for one of the user's sections.
     */
    public SearchItem(Section section) {
        this.title = section.getTitle();
        this.service = section.getServiceName();
        this.imageUrl = section.getImageUrl();
        this.sectionIdentifier = section.getSectionId();
        this.sectionType = AdSectionType.GeneralSection;
    }

    /**
     * A result that stands for one of the user's magazines.
     */
    public SearchItem(Magazine magazine) {
        this.title = magazine.title;
        this.remoteId = magazine.remoteId;
        this.sectionIdentifier = magazine.remoteId;
        this.description = magazine.description;
        this.imageUrl = magazine.getCoverUrl();
        this.service = "flipboard";
        this.sectionType = AdSectionType.Magazine;
    }

    /**
     * The text the user typed; the row for a full search shows it under its title.
     */
    public final void setQueryText(String queryText) {
        this.subtitle = queryText;
    }

    @Override
    public int getItemType() {
        return 7;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final String getServiceName() {
        return service;
    }

    /**
     * The name of the row's icon drawable when it has one, otherwise its image url.
     */
    @Override
    public final String getImageUrl() {
        return iconName != null ? iconName : imageUrl;
    }

    @Override
    public final boolean isSection() {
        return true;
    }
}
