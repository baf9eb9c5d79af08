package flipboard.gui;

import android.content.Context;

import flipboard.app.StringIds;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem2;

/**
 * Texts shown next to an item's date: where it comes from, its subtitle, and the names a service
 * gives its actions.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * Name of the section an item comes from, or null.
     */
    public static String format(Context context, FeedItem2 item) {
        if (item == null) {
            return null;
        }
        // The section title wins over the source title; if both are null the result is null.
        return item.sectionTitle != null ? item.sectionTitle : item.sourceTitle;
    }

    /**
     * Source of a status item: its source title, else the author's name.
     */
    public static String formatSourceLabel(Context context, FeedItem2 item) {
        if (item == null) {
            return null;
        }
        if (item.sourceTitle != null) {
            return item.sourceTitle;
        }
        return item.getAuthorDisplayName();
    }

    /**
     * Line shown under an item's title, or null.
     */
    public static String getSubtitle(Context context, FeedItem2 item) {
        // Unlike format and formatSourceLabel, this needs a non-null item.
        if (item.subtitleText != null) {
            return item.subtitleText;
        }
        // Order: subtitleText, then subtitle, then source title; null when all three are null.
        return item.subtitle != null ? item.subtitle : item.sourceTitle;
    }

    /**
     * What the service calls a like: favorite, star, +1 or like.
     */
    public static String getLikeTitle(Context context, ConfigService service) {
        // A null service or an unknown like type gives the plain like text.
        String type = service != null ? service.likeType : null;
        if ("favorite".equals(type)) {
            return context.getString(StringIds.like_title_favorite);
        } else if ("star".equals(type)) {
            return context.getString(StringIds.like_title_star);
        } else if ("plusOne".equals(type)) {
            return context.getString(StringIds.like_title_plus_one);
        }
        return context.getString(StringIds.like);
    }

    /**
     * Title of the timestamp entry of a service's item: the service's name.
     */
    public static String getTimestampText(Context context, ConfigService service) {
        // service must not be null. Its display name wins over its name.
        return service.getDisplayName() != null ? service.getDisplayName() : service.getName();
    }
}
