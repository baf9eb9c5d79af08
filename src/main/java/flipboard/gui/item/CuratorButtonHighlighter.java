/*
 * Runnable that registers a PostItemTablet's curator button with analytics as "curatorButton",
 * only if curation is enabled and the button exists.
 */
package flipboard.gui.item;

import flipboard.service.Analytics;

final class CuratorButtonHighlighter implements Runnable {
    final PostItemTablet tablet;
    
    CuratorButtonHighlighter(PostItemTablet postItemTablet) {
        this.tablet = postItemTablet;
    }
    
    @Override
    public final void run() {
        // Both tablet fields are read when this runs, not when it is built.
        if (this.tablet.curatorEnabled && this.tablet.curatorButton != null) {
            Analytics.instance.register(this.tablet.curatorButton, "curatorButton");
        }
    }
}
