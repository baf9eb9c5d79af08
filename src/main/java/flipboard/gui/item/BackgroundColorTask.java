/*
 * Sets the listener's background view to the image background color resource, and runs on the main
 * thread when ImageDetailViewListener posts it there.
 */
package flipboard.gui.item;

import flipboard.app.ColorResources;

final class BackgroundColorTask implements Runnable {
    final ImageDetailViewListener listener;

    BackgroundColorTask(ImageDetailViewListener imageDetailViewListener) {
        listener = imageDetailViewListener;
    }

    @Override
    public void run() {
        listener.view.backgroundView.setBackgroundColor(listener.view.getContext().getResources().getColor(ColorResources.imageBackground));
    }
}
