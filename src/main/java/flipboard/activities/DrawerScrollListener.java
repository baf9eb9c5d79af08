/*
 * Drag-scroll listener that auto-scrolls the drawer's scroll container while a dragged item is
 * near its top or bottom edge. It also forwards drag messages to the activity.
 */
package flipboard.activities;

import android.widget.ScrollView;

import flipboard.gui.grid.DragScrollListener;

final class DrawerScrollListener implements DragScrollListener {
    final ContentDrawerActivity activity;
    final int offset;

    DrawerScrollListener(ContentDrawerActivity contentDrawerActivity, int offset) {
        activity = contentDrawerActivity;
        this.offset = offset;
    }

    @Override
    public final void onScroll(int i) {
        int bottom = activity.scrollContainer.getBottom();
        int top = activity.scrollContainer.getTop();
        int threshold = top + this.offset;
        ScrollView scrollView = (ScrollView) activity.scrollContainer;
        // Example: top 100 and offset 80 give an upper band 100 < i < 180, which scrolls up 15
        // pixels. With bottom 900, it scrolls down 15 pixels once i exceeds 860 (900 minus 80/2),
        // so the lower band is half as deep.
        if (i < threshold && i > activity.scrollContainer.getTop()) {
            scrollView.smoothScrollBy(0, -15);
        } else if (i > bottom - this.offset / 2) {
            scrollView.smoothScrollBy(0, 15);
        }
    }

    @Override
    public final void onMessage(String message) {
        activity.showMessage(message);
    }
}
