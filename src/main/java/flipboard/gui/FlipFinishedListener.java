/*
 * On FLIP_FINISHED only, posts a FlipPageUpdateTask to the front of the dispatcher queue. The task
 * gets the third argument as its direction, plus the page index and count read at that moment.
 */
package flipboard.gui;

import flipboard.gui.flipping.FlipEvent2;
import flipboard.util.Observer;

final class FlipFinishedListener implements Observer {
    final SectionView view;

    FlipFinishedListener(SectionView view) {
        this.view = view;
    }

    @Override
    public final void onChange(Object observable, Object event, Object arg2) {
        if (((FlipEvent2) event) == FlipEvent2.FLIP_FINISHED) {
            int index = this.view.pageIndex;
            this.view.dispatcher.postAtFront(new FlipPageUpdateTask(this, arg2, this.view.getPageCount(), index));
        }
    }
}
