/*
 * Fallback after a movie fails to decode: on the main thread it shows the same source as a still
 * image, through setImage and the normal bitmap load path.
 */
package flipboard.gui;

import flipboard.io.ImageFactory;
import flipboard.io.ImageSource;

final class SetMovieRunnable implements Runnable {
    final ImageSource source;
    final BitmapView view;

    SetMovieRunnable(BitmapView bitmapView, ImageSource imageSource) {
        this.view = bitmapView;
        this.source = imageSource;
    }

    @Override
    public final void run() {
        this.view.setImage(ImageFactory.factory.fromSource(this.source));
    }
}
