package flipboard.gui;

/**
 * Holds references to an image row's child views.
 */
final class ImageRowHolder {

    FLImageView badgeView;
    TextHost titleView;
    TextHost subtitleView;
    FLImageView iconView;
}
