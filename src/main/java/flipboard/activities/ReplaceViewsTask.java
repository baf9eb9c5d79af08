/*
 * Runnable for a top-level invalidation. It removes every flipper page after the first, then hands
 * the new section list to the activity.
 */
package flipboard.activities;

import java.util.List;

final class ReplaceViewsTask implements Runnable {
    final Object data;
    final InvalidateListener listener;

    ReplaceViewsTask(InvalidateListener invalidateListener, Object data) {
        listener = invalidateListener;
        this.data = data;
    }

    @Override
    public final void run() {
        if (listener.activity.contentFlipper.getChildCount() > 1) {
            // Example: with 4 children this removes 3, starting at index 1, which keeps the root
            // page.
            listener.activity.contentFlipper.removeViews(1, listener.activity.contentFlipper.getChildCount() - 1);
            listener.activity.contentFlipper.invalidate();
        }
        listener.activity.setSections((List) data);
    }
}
