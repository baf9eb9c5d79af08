/*
 * Shows the "no items" message in the observer's drawer view; it is posted to the main thread.
 */
package flipboard.gui;

import flipboard.app.StringIds;

final class ShowErrorTask implements Runnable {
    ShowErrorTask(FeedUpdateObserver observer) {
        outer = observer;
    }

    @Override
    public final void run() {
        outer.drawerView.showMessage(StringIds.no_items);
    }

    final FeedUpdateObserver outer;
}
