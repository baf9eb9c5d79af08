/*
 * Image listener for VideoDetailTabletView that posts VideoDetailRunnable to the main thread when
 * a loaded image arrives. A null image or one not yet loaded is ignored.
 */
package flipboard.gui.item;

import flipboard.gui.ImageListener;
import flipboard.io.CachedImage;
import flipboard.io.ImageError;
import flipboard.service.FlipboardManager;

final class VideoDetailListener implements ImageListener {
    final VideoDetailTabletView view;

    VideoDetailListener(VideoDetailTabletView view) {
        this.view = view;
    }

    @Override
    public void onImageLoaded(CachedImage image) {
        if (image != null && image.isLoaded()) {
            FlipboardManager.instance.runOnMainThread(new VideoDetailRunnable(this));
        }
    }

    @Override
    public void onImageError(ImageError error) {

    }
}
