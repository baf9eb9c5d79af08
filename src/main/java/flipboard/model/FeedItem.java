package flipboard.model;

import java.util.List;

/**
 * An entry of the content drawer, the section lists and the feeds: a feed item, an account, a
 * service, a folder, a category, a header row... {@link #getItemType()} tells which kind it is
 * (1 header, 2 account, 3 category, 4 section, 5 service, 7 search result, 8 folder, 9 search group,
 * 10 add row, 11 feed item, 12 load more, 13 search query, 14 top section). Everything else has a
 * plain default, and each kind overrides what it has.
 */
public interface FeedItem {

    int getItemType();

    default String getTitle() {
        return null;
    }

    /**
     * Setters do nothing by default, so a kind that does not store the value silently drops it.
     */
    default void setTitle(String title) {
    }

    default String getSubtitle() {
        return null;
    }

    default String getDisplayName() {
        // Display name, short name and heading all default to getTitle, so overriding getTitle
        // covers all three.
        return getTitle();
    }

    default String getShortName() {
        return getTitle();
    }

    default String getAccountName() {
        return null;
    }

    default String getServiceName() {
        return null;
    }

    default String getServiceId() {
        // Id and code default to the service name; a kind overrides them only where they differ.
        return getServiceName();
    }

    default String getServiceCode() {
        return getServiceName();
    }

    default String getHeading() {
        return getTitle();
    }

    default String getSubhead() {
        // Follows getSubtitle unless it is overridden.
        return getSubtitle();
    }

    default String getDescription() {
        return null;
    }

    default String getCommentary() {
        return null;
    }

    default String getDateText() {
        return null;
    }

    default String getGroupType() {
        return null;
    }

    /**
     * The row's picture: a drawable name or an image url.
     */
    default String getImageUrl() {
        return null;
    }

    default String getPreviewUrl() {
        return null;
    }

    default String getUrl() {
        return null;
    }

    default String getAuthorId() {
        return null;
    }

    default void setAuthorId(String authorId) {
    }

    default String getAuthorDisplayName() {
        return null;
    }

    default List<FeedItem> getChildren() {
        // Null means the entry has no children.
        return null;
    }

    default void setChildren(List<FeedItem> children) {
    }

    default int getChildCount() {
        // Null children count as zero, so overriding getChildren is enough for the count.
        List<FeedItem> children = getChildren();
        return children != null ? children.size() : 0;
    }

    default int getRank() {
        return 0;
    }

    default int getUnreadCount() {
        return 0;
    }

    default boolean isSection() {
        return false;
    }

    default boolean isFolder() {
        return false;
    }

    default boolean isBuiltIn() {
        return false;
    }

    default boolean isHidden() {
        return false;
    }

    default boolean isLocked() {
        return false;
    }

    default boolean isSelected() {
        return false;
    }

    default boolean isSelectable() {
        return false;
    }

    default boolean isDeletable() {
        return false;
    }

    default boolean isRemovable() {
        return false;
    }

    default boolean isEditable() {
        return false;
    }

    default boolean isReadOnly() {
        return false;
    }

    default void setReadOnly(boolean readOnly) {
    }

    default boolean isPinned() {
        return false;
    }

    default boolean isRead() {
        return false;
    }

    default boolean isSyncable() {
        return false;
    }

    default boolean isCollectable() {
        return false;
    }

    default boolean isAvailableOffline() {
        return false;
    }

    default boolean isLimitedAccess() {
        return false;
    }

    default boolean showsServiceIcon() {
        return false;
    }

    default boolean hidesImage() {
        return false;
    }

    /**
     * A no-op by default, like the other setters.
     */
    default void setDirty(boolean dirty) {
    }

    /**
     * While an entry is dragged in an editable list it is hidden in its row.
     */
    default void setDragging(boolean dragging) {
    }
}
