package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Holds references to an article row's child views.
 */
final class ArticleHolder {

    ViewGroup rootView;
    FLImageView thumbnailView;
    TextHost titleView;
    TextHost subtitleView;
    TextHost detailView;
    View topDivider;
    View bottomDivider;

    FLImageView avatarView;
    ImageView iconView;
    TextHost countView;

    ViewGroup leftContainer;
    ImageButton menuButton;
    ViewGroup rightContainer;
}
