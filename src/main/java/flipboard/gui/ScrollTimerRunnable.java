/*
 * Timer step for upward auto-scroll while dragging, and a no-op once the drag image is gone.
 */
package flipboard.gui;

final class ScrollTimerRunnable implements Runnable {
    ScrollTimerRunnable(AutoScrollUpTask scrollTask) {
        task = scrollTask;
    }

    @Override
    public final void run() {
        if (task.listView.dragImage != null) {
            // Keeps the drag image pinned at the list's top limit plus the touch offset while the
            // list moves underneath.
            task.listView.moveDragImage(task.listView.getTopLimit() + task.listView.touchOffset);
            if (task.listView.canScrollUp())
                task.listView.smoothScrollBy(-30, 20);
            else {
                // Once the list cannot scroll up any further, the repeated scrolling is cancelled.
                task.listView.cancelScroll();
            }
        }
    }

    final AutoScrollUpTask task;
}
