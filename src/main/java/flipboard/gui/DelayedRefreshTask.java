/*
 * Run by EmptyCheckListener 350 ms after a non-empty result. It reloads the view's items, then
 * calls loadPage with 4, false and no callback.
 */
package flipboard.gui;

final class DelayedRefreshTask implements Runnable {
    final EmptyCheckListener listener;

    DelayedRefreshTask(EmptyCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.view.reloadItems();
        this.listener.view.loadPage(Integer.valueOf(4), false, null);
    }
}
