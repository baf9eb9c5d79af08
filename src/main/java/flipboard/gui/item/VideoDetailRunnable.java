/*
 * Runs on the main thread after the video detail image loads, setting the view's imageView
 * background to the black_30 color.
 */
package flipboard.gui.item;

import flipboard.app.ColorResources;

final class VideoDetailRunnable implements Runnable {
    final VideoDetailListener listener;

    VideoDetailRunnable(VideoDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.view.imageView.setBackgroundColor(listener.view.getContext().getResources().getColor(ColorResources.black_30));
    }
}
