package flipboard.gui;

import flipboard.util.AppLog;

/**
 * Reposts the view's deferred update onto the dispatcher.
 */
final class ObserverUnregisterTask implements Runnable {
    final SectionView view;

    ObserverUnregisterTask(SectionView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        AppLog log = SectionView.log;
        this.view.dispatcher.post(this.view.deferredUpdate);
        AppLog postedLog = SectionView.log;
    }
}
