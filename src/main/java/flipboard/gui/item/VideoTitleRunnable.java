/*
 * Runnable that fills a VideoItemTablet's section date line text view from the tablet's item using
 * FeedItemViewBinder.bindSectionDateLine.
 */
package flipboard.gui.item;

import flipboard.app.IdRes;
import flipboard.gui.FLTextView;

final class VideoTitleRunnable implements Runnable {
    final VideoItemTablet tablet;

    VideoTitleRunnable(VideoItemTablet tablet) {
        this.tablet = tablet;
    }

    @Override
    public void run() {
        FeedItemViewBinder.bindSectionDateLine((FLTextView) tablet.findViewById(IdRes.section_date_line_text), tablet.item);
    }
}
