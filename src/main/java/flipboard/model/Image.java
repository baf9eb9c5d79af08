package flipboard.model;

/**
 * An image of an item or account at up to three sizes, with its pixel size and the server's hints
 * ("focus-X-Y", "graphic", "tiny", "tall", "nocrop").
 */
public class Image extends BaseModel {
    public String smallUrl;
    public String mediumUrl;
    public String largeUrl;
    public int width;
    public int height;
    public String hints;
    public String attribution;
    public String service;

    public Image() {
    }

    public Image(String url) {
        // A single url is stored as the medium size, so both getUrl and getBestUrl return it.
        this.mediumUrl = url;
    }

    /**
     * The largest url there is.
     */
    public final String getBestUrl() {
        // Order is large, medium, small; null only when no size is set.
        return largeUrl != null ? largeUrl : mediumUrl != null ? mediumUrl : smallUrl;
    }

    /**
     * The medium url if there is one, otherwise the nearest other size.
     */
    public final String getUrl() {
        // Order is medium, large, small, so a larger image is preferred over a smaller one when
        // medium is missing.
        return mediumUrl != null ? mediumUrl : largeUrl != null ? largeUrl : smallUrl;
    }

    public final String getService() {
        return service;
    }
}
