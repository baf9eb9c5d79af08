/*
 * Runnable that paints the listener's image view background with the image_background color;
 * ImageDetailListener posts it to the main thread for images with alpha.
 */
package flipboard.gui.item;

import flipboard.app.ColorResources;

final class BackgroundUpdater implements Runnable {
    final ImageDetailListener listener;

    BackgroundUpdater(ImageDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.view.imageView.setBackgroundColor(listener.view.getContext().getResources().getColor(ColorResources.image_background));
    }
}
