package flipboard.model;

import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the content guide or of the first-run choice (firstLaunchSections.json): its
 * title, icons and the sections it holds. Two categories are equal when their ids are.
 */
public class Category extends SearchResultBase {
    public String id;
    public String categoryId;
    public String title;
    public String displayTitle;
    public String description;
    public String service;
    public String authorId;
    public Image image;
    public String maskIcon;
    public String activeIcon;
    public boolean preselected;
    public List<ItemWithId> sections;
    /**
     * The kind of a group of the content guide: "profile" (the user's own area), "services" (the
     * services to sign in to) or "notifications".
     */
    public String groupType;

    @Override
    public final int getItemType() {
        return 3;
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
    public final String getGroupType() {
        return groupType;
    }

    /**
     * The sections; a group of services lists the services they name.
     */
    @Override
    public final List<FeedItem> getChildren() {
        // One service per section, in the same order. With no sections this falls through and
        // returns null.
        if (sections != null && "services".equals(groupType)) {
            List<FeedItem> services = new ArrayList<FeedItem>(sections.size());
            for (ItemWithId section : sections) {
                services.add(FlipboardManager.instance.getOrCreateService(section.service));
            }
            return services;
        }
        // The result is a new list, so changing it leaves sections untouched.
        return sections != null ? new ArrayList<FeedItem>(sections) : null;
    }

    @Override
    public final boolean equals(Object o) {
        // Only id counts: categoryId and title are ignored, and two categories without an id are
        // equal.
        return o instanceof Category && (id == null ? ((Category) o).id == null : id.equals(((Category) o).id));
    }

    @Override
    public final int hashCode() {
        // A null id hashes to 0, matching equals, which treats two null ids as equal.
        return id != null ? id.hashCode() : 0;
    }
}
