/*
 * Holds a content service's configuration as public fields, with getters that fill gaps by falling
 * back to other fields. Naming is a chain: getName falls back to id, and getTitle and
 * getDisplayName both fall back to getName. So a service that has only an id still shows that id
 * as its title and display name. As a SearchResultBase it reports item type 5 and gives its id as
 * the service name.
 */
package flipboard.model;

/**
 * A content service as services.json describes it (Twitter, Facebook, a news site...): how it is
 * named and drawn, what it supports (likes, shares, following, limited access, metering) and the
 * texts of its actions. Also the service's row in the content drawer.
 */
public class ConfigService extends SearchResultBase {
    public String id;
    public String name;
    public String title;
    public String displayName;
    public String subtitle;
    public String settingsSubtitle;
    /**
     * Starts as true, so the service counts as enabled unless something sets it to false.
     */
    public boolean enabled = true;

    // pictures
    public Image icon;
    public String iconUrl;
    public String selectedIconUrl;
    public Image statusIcon;
    public Image image;
    public String imageUrl;
    public Image logo;
    public boolean logoEnabled;

    // what the service supports
    public boolean limitedAccess;
    public boolean showLimitedAccess;
    public boolean supportsLimitedAccess;
    public boolean visibilitySupported;
    public boolean showInSidebar;
    public boolean highlightSupported;
    public String highlightColor;
    public String highlightImage;
    public boolean showsAuthors;
    public boolean canShowAuthor;
    public boolean showAttribution;
    public boolean showsUnreadCount;
    public int unreadCount;
    public boolean hideLikes;
    public boolean displayUsernames;
    public boolean allowsComments;
    public String usernameFormat;
    public String endpoint;

    // actions
    public String likeType;
    public String shareType;
    public String followType;
    public String shareUrl;
    public String shareTitle;
    public String shareLabel;
    public String shareSuccessText;
    public String primaryLabel;
    public String secondaryLabel;
    public boolean hasShareTargets;
    public boolean isReadLaterService;
    public boolean multipleShareTargets;

    // metering of articles
    public String meteringPeriod;
    public int meteringPeriodCount;
    public int meteringMaxArticles;
    public long meteringGracePeriod;

    public final String getName() {
        return name != null ? name : id;
    }

    @Override
    public final String getTitle() {
        // Example: title and name null, id "rss" gives "rss"; the result is null only when title,
        // name and id are all null.
        return title != null ? title : getName();
    }

    @Override
    public final String getDisplayName() {
        return displayName != null ? displayName : getName();
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    public final String getSettingsSubtitle() {
        return settingsSubtitle;
    }

    public final Image getIcon() {
        return icon;
    }

    public final Image getStatusIcon() {
        // A status view still gets a picture when only icon is set; the result is null when both
        // are null.
        return statusIcon != null ? statusIcon : icon;
    }

    public final String getShareUrl() {
        return shareUrl;
    }

    public final String getShareTitle() {
        return shareTitle;
    }

    public final String getShareLabel() {
        return shareLabel;
    }

    public final String getShareSuccessText() {
        return shareSuccessText;
    }

    public final String getPrimaryLabel() {
        return primaryLabel;
    }

    public final String getSecondaryLabel() {
        return secondaryLabel;
    }

    /**
     * The format that shows a user name ("@%s"); the name as it is without one.
     */
    public final String getUsernameFormat() {
        // Never returns null, so callers can always format a name with it.
        return usernameFormat != null ? usernameFormat : "%s";
    }

    public final boolean isFollowable() {
        // Any non-null followType counts, even an empty string.
        return followType != null;
    }

    @Override
    public final int getItemType() {
        return 5;
    }

    @Override
    public final String getServiceName() {
        // Always the id, even when name is set, unlike getName, which prefers name.
        return id;
    }

    @Override
    public final String getImageUrl() {
        // The iconUrl string wins over the url of the icon image; the image and imageUrl fields
        // are not used here.
        return iconUrl != null ? iconUrl : icon != null ? icon.getUrl() : null;
    }
}
