/*
 * Relays flip events to DetailTabletActivity. A flip that is about to complete is handled at once
 * with its direction, while a finished flip is deferred to the main thread as a
 * TabletFlipCompleteRunnable. Other events are ignored.
 */
package flipboard.activities;

import flipboard.gui.flipping.FlipDirection;
import flipboard.gui.flipping.FlipEvent2;
import flipboard.util.Observer;

final class DetailTabletFlipListener implements Observer {
    final DetailTabletActivity activity;

    DetailTabletFlipListener(DetailTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChange(Object observable, Object arg, Object data) {
        final FlipEvent2 event = (FlipEvent2) arg;
        FlipDirection direction = (FlipDirection) data;
        if (event == FlipEvent2.FLIP_WILL_COMPLETE) {
            activity.onFlipWillComplete(direction);
        } else if (event == FlipEvent2.FLIP_FINISHED) {
            activity.flipboardManager.postToMain(new TabletFlipCompleteRunnable(this, direction));
        }
    }
}
