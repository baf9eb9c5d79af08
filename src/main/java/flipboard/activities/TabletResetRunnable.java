/*
 * Caps PageFactory's maximum pool size at 2 when run, through a static call that takes no
 * activity.
 */
package flipboard.activities;

import flipboard.gui.flipping.PageFactory;

final class TabletResetRunnable implements Runnable {
    final DetailTabletActivity activity;

    TabletResetRunnable(DetailTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PageFactory.setMaxPoolSize(2);
    }
}
