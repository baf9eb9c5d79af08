/*
 * Holds references to a search result row's child views, including its search and sponsor icons
 * and sponsor text.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;

final class SearchResultHolder {
    FLImageView image;
    TextHost title;
    TextHost detail;
    TextHost date;
    FLImageView statusIcon;
    FLImageView searchIcon;
    FLImageView sponsorIcon;
    TextHost sponsorPostfix;
    View divider;
    ViewGroup badgeContainer;
    ViewGroup badgeContentContainer;
}
