/*
 * Counts flips on DetailTabletActivity: each FLIP_WILL_COMPLETE event adds one to its flipCount,
 * and all other events are ignored.
 */
package flipboard.activities;

import flipboard.gui.flipping.FlipEvent2;
import flipboard.util.Observer;

final class TabletFlipCounterListener implements Observer {
    final DetailTabletActivity activity;

    TabletFlipCounterListener(DetailTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChange(Object observable, Object arg, Object data) {
        FlipEvent2 event = (FlipEvent2) arg;
        if (event == FlipEvent2.FLIP_WILL_COMPLETE) {
            activity.flipCount++;
        }
    }
}
