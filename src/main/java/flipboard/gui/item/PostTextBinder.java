/*
 * Runnable that binds the tablet's dateLine text view from the tablet's item through
 * FeedItemViewBinder; the view is looked up when this runs.
 */
package flipboard.gui.item;

import flipboard.app.IdRes;
import flipboard.gui.FLTextView;

final class PostTextBinder implements Runnable {

    final PostItemTablet tablet;
    
    PostTextBinder(PostItemTablet tablet) {
        this.tablet = tablet;
    }
    
    @Override
    public final void run() {
        FeedItemViewBinder.bindSectionDateLine((FLTextView) this.tablet.findViewById(IdRes.dateLine), this.tablet.item);
    }
}
