package flipboard.model;

/**
 * The cover image of a section page at three sizes.
 */
public class PageImage extends BaseModel {
    public String largeUrl;
    public String mediumUrl;
    public String smallUrl;

    public PageImage() {
    }

    public PageImage(String largeUrl, String mediumUrl, String smallUrl) {
        this.largeUrl = largeUrl;
        this.mediumUrl = mediumUrl;
        this.smallUrl = smallUrl;
    }

    /**
     * The url that suits a view of the given width in pixels: large from 800, medium above 200,
     * small otherwise, falling back to the nearest size there is.
     */
    public final String forWidth(int width) {
        // Width 800 and up picks large, 201 to 799 medium, 200 and below small. For example, 200
        // picks small and 201 medium.
        if (width >= 800) {
            return largeUrl != null ? largeUrl : mediumUrl != null ? mediumUrl : smallUrl;
        } else if (width > 200) {
            return mediumUrl != null ? mediumUrl : largeUrl != null ? largeUrl : smallUrl;
        }
        // Small falls back upward, medium first; null only when no size is set.
        return smallUrl != null ? smallUrl : mediumUrl != null ? mediumUrl : largeUrl;
    }
}
