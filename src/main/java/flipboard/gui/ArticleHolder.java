package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Holds references to an article row's child views (plain, "add new" and section rows of the
 * content drawer).
 */
final class ArticleHolder {
    FLImageView image;
    TextHost title;
    TextHost date;
    TextHost detail;
    FLImageView statusIcon;
    View divider;
    /**
     * Dot shown for sections that are not up to date.
     */
    View unreadIndicator;
    TextHost unreadCount;
    ImageButton thumbUp;
    ImageView thumbUpDivider;
    ViewGroup badgeContainer;
    ViewGroup badgeContentContainer;
    /**
     * Part of the row that opens it like a tap on the row.
     */
    View actionView;
}
