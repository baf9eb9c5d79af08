/*
 * When run, scrolls the drawer view's inner scroll view back to offset (0, 0), its top-left
 * corner. The task keeps the activity and the drawer view it was built with.
 */
package flipboard.activities;

import flipboard.gui.ContentDrawerView;

final class ContentDrawerPhoneScrollTask implements Runnable {
    final ContentDrawerPhoneActivity activity;
    final ContentDrawerView drawerView;

    ContentDrawerPhoneScrollTask(ContentDrawerPhoneActivity contentDrawerPhoneActivity, ContentDrawerView contentDrawerView) {
        this.activity = contentDrawerPhoneActivity;
        this.drawerView = contentDrawerView;
    }

    @Override
    public final void run() {
        this.drawerView.scrollView.scrollTo(0, 0);
    }
}
