/*
 * Runs on the main thread to pick the page image URL that fits the cover view's measured width and
 * load it into the view's coverImage.
 */
package flipboard.gui.item;

import flipboard.model.PageImage;

final class CoverImageDataRunnable implements Runnable {
    final CoverImageDataListener listener;

    final PageImage pageImage;

    CoverImageDataRunnable(CoverImageDataListener listener, PageImage pageImage) {
        this.listener = listener;
        this.pageImage = pageImage;
    }

    @Override
    public void run() {
        String imageUrl = pageImage.forWidth(listener.image.getMeasuredWidth());
        listener.image.coverImage.setImageUrl(imageUrl);
    }
}
