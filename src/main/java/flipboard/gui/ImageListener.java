package flipboard.gui;

import flipboard.io.CachedImage;
import flipboard.io.ImageError;

/**
 * Told on the main thread when the image of an {@link FLImageView} is shown, or could not be
 * loaded.
 */
public interface ImageListener {
    void onImageLoaded(CachedImage image);

    /**
     * FLImageView passes only Failed or NotFound here.
     */
    void onImageError(ImageError error);
}
