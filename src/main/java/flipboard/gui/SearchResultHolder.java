package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds references to a search result row's child views.
 */
final class SearchResultHolder {

    FLImageView imageView;
    TextHost titleView;
    TextHost subtitleView;
    TextHost dateView;
    View divider;

    FLImageView thumbnailView;
    ViewGroup leftContainer;

    FLImageView iconView;
    TextHost countView;
    ViewGroup rightContainer;
    FLImageView avatarView;
}
