/*
 * Ways an item image can be placed in an item layout, from no image to full bleed.
 */
package flipboard.gui.item;

enum ItemImageLayout {
    NO_IMAGE,
    IMAGE_RIGHT,
    IMAGE_RIGHT_FULL_HEIGHT,
    IMAGE_TOP,
    FULL_BLEED,
}
