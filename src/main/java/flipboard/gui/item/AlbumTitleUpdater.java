/*
 * Runnable that finds the album tablet's date line text view and binds it to the tablet's feed
 * item through FeedItemViewBinder.
 */
package flipboard.gui.item;

import flipboard.app.IdRes;
import flipboard.gui.FLTextView;

final class AlbumTitleUpdater implements Runnable {
    final AlbumItemTablet tablet;

    AlbumTitleUpdater(AlbumItemTablet tablet) {
        this.tablet = tablet;
    }

    @Override
    public final void run() {
        FLTextView textView = (FLTextView) tablet.findViewById(IdRes.date_line);
        FeedItemViewBinder.bindSectionDateLine(textView, tablet.item);
    }
}
