/*
 * Watches image loads for an image detail view. Once a non-null image reports it is loaded, it
 * posts BackgroundColorTask to the main thread so the background is recolored there. Errors are
 * ignored and leave the background unchanged.
 */
package flipboard.gui.item;

import flipboard.gui.ImageListener;
import flipboard.io.CachedImage;
import flipboard.io.ImageError;
import flipboard.service.FlipboardManager;

final class ImageDetailViewListener implements ImageListener {
    final ImageDetailTabletView view;

    ImageDetailViewListener(ImageDetailTabletView view) {
        this.view = view;
    }

    @Override
    public void onImageLoaded(CachedImage image) {
        if (image != null && image.isLoaded()) {
            FlipboardManager.instance.runOnMainThread(new BackgroundColorTask(this));
        }
    }

    @Override
    public void onImageError(ImageError error) {}
}
