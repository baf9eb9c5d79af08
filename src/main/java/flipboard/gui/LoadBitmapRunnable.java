/*
 * Background step of requestLoad: computes the cropped or scaled image and loads its pixels, then
 * requests a redraw and posts the loaded notification. It does nothing while no scaled image can
 * be computed.
 */
package flipboard.gui;

import flipboard.io.CachedImage;

final class LoadBitmapRunnable implements Runnable {
    final BitmapView view;

    LoadBitmapRunnable(BitmapView bitmapView) {
        this.view = bitmapView;
    }

    @Override
    public final void run() {
        CachedImage scaled;
        scaled = this.view.computeScaledBitmap();
        if (scaled != null) {
            scaled.load();
            this.view.postInvalidate();
            this.view.notifyLoaded(scaled);
        }
    }
}
