/*
 * Image listener for ImageDetailView: when a loaded image has an alpha channel it posts a
 * BackgroundUpdater to the main thread so transparent areas show the image background color; load
 * errors are ignored.
 */
package flipboard.gui.item;

import flipboard.gui.ImageListener;
import flipboard.io.CachedImage;
import flipboard.io.ImageError;
import flipboard.service.FlipboardManager;

final class ImageDetailListener implements ImageListener {
    final ImageDetailView view;

    ImageDetailListener(ImageDetailView view) {
        this.view = view;
    }

    @Override
    public final void onImageLoaded(CachedImage info) {
        if (info != null && info.hasAlpha()) {
            FlipboardManager.instance.runOnMainThread(new BackgroundUpdater(this));
        }
    }

    @Override
    public final void onImageError(ImageError image) {}
}
