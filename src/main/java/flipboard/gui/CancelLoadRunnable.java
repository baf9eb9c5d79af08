/*
 * Delayed callback posted by onStateChanged that calls cancelLoad on a page next to the current
 * one.
 */
package flipboard.gui;

final class CancelLoadRunnable implements Runnable {
    final BitmapView view;

    CancelLoadRunnable(BitmapView bitmapView) {
        this.view = bitmapView;
    }

    @Override
    public final void run() {
        this.view.cancelLoad();
    }
}
