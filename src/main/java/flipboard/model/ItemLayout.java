package flipboard.model;

/**
 * One slot of a page layout (section_layouts.json): its place and size as fractions of the page,
 * with an optional other place in landscape, and how items are put into it.
 */
public class ItemLayout extends BaseModel {
    /**
     * Fractions of the page: x 0.5 with width 0.5 is the right half.
     */
    public float x;
    public float y;
    public float width;
    public float height;
    /** The slot in landscape, when it differs. */
    public ItemLayout landscape;
    public boolean fullBleed;
    public boolean edgeToEdge;
    public boolean primaryInPortrait;
    public boolean primaryInLandscape;
    /** Only one item fits across the page here (for pages of any items / of photos only). */
    public boolean oneWide;
    public boolean oneWideForPhotos;

    private ItemLayout in(boolean portrait) {
        // Portrait always uses this slot, and landscape uses the landscape slot only when one is
        // given. The landscape slot's own landscape field is never read.
        return !portrait && landscape != null ? landscape : this;
    }

    public final float getX(boolean portrait) {
        return in(portrait).x;
    }

    public final float getY(boolean portrait) {
        return in(portrait).y;
    }

    public final float getWidth(boolean portrait) {
        return in(portrait).width;
    }

    public final float getHeight(boolean portrait) {
        return in(portrait).height;
    }

    /**
     * The part of the page width the slot covers; a page of photos uses the same slots.
     */
    public final float spanWidth(boolean forPhotos) {
        // This slot's own width, whatever the orientation.
        return width;
    }

    public final float spanHeight(boolean forPhotos) {
        return height;
    }
}
