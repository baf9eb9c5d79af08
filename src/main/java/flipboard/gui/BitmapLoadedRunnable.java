package flipboard.gui;

import flipboard.io.CachedImage;

/**
 * Tells the image view on the main thread that its bitmap is loaded.
 */
final class BitmapLoadedRunnable implements Runnable {
    final BitmapView view;
    final CachedImage image;

    BitmapLoadedRunnable(BitmapView view, CachedImage image) {
        this.view = view;
        this.image = image;
    }

    @Override
    public final void run() {
        // Post this to the main thread, because it changes a view.
        view.showBitmap(image);
    }
}
