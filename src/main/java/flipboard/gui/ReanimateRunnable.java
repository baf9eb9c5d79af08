/*
 * Runs on the main thread after flips go idle, and resumes the movie only when the view is the
 * current, visible page.
 */
package flipboard.gui;

final class ReanimateRunnable implements Runnable {
    final BitmapView view;

    ReanimateRunnable(BitmapView bitmapView) {
        this.view = bitmapView;
    }

    @Override
    public final void run() {
        if (this.view.position == 0 && this.view.windowVisible) {
            this.view.reanimateMovie();
        }
    }
}
