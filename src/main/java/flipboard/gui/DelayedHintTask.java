/*
 * When run, asks Analytics to show the "CGSearch" hint on the drawer's header view and the
 * "nanoCGCompose" hint on its footer view.
 */
package flipboard.gui;

import flipboard.service.Analytics;

final class DelayedHintTask implements Runnable {
    DelayedHintTask(ContentDrawerView drawerView) {
        this.drawerView = drawerView;
    }

    @Override
    public final void run() {
        Analytics.instance.showHint(drawerView.headerView, "CGSearch");
        Analytics.instance.showHint(drawerView.footerView, "nanoCGCompose");
    }

    final ContentDrawerView drawerView;
}
