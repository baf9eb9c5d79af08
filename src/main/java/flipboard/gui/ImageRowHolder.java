package flipboard.gui;

/**
 * Holds references to an image row's child views: a magazine with its image, title, date and the
 * cover taken from its first item.
 */
final class ImageRowHolder {
    FLImageView image;
    TextHost title;
    TextHost date;
    FLImageView coverImage;
}
