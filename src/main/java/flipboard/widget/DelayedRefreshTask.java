package flipboard.widget;

import flipboard.io.CachedImage;

import java.util.TimerTask;

/**
 * Lets the images of a widget update go a while after the update, once the widget host has taken
 * its copy of the bitmaps.
 */
final class DelayedRefreshTask extends TimerTask {
    final FlipboardWidget widget;
    final CachedImage image;
    final CachedImage authorImage;

    DelayedRefreshTask(FlipboardWidget widget, CachedImage image, CachedImage authorImage) {
        this.widget = widget;
        this.image = image;
        this.authorImage = authorImage;
    }

    @Override
    public final void run() {
        if (image != null) {
            image.release();
        }
        if (authorImage != null) {
            authorImage.release();
        }
    }
}
