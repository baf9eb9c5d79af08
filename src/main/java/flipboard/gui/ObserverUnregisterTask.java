/*
 * When run, posts the view's deferredUpdate onto the dispatcher instead of running it directly.
 */
package flipboard.gui;


final class ObserverUnregisterTask implements Runnable {
    final SectionView view;

    ObserverUnregisterTask(SectionView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.dispatcher.post(this.view.deferredUpdate);
    }
}
