/*
 * Performs one step of downward auto-scroll during a drag. While a drag image exists, it pins the
 * image at the bottom limit plus the touch offset. It then scrolls the list a little further, or
 * cancels scrolling once the list can no longer scroll down.
 */
package flipboard.gui;

final class AutoScrollRunnable implements Runnable {
    final AutoScrollDownTask owner;

    AutoScrollRunnable(AutoScrollDownTask autoScrollDownTask) {
        this.owner = autoScrollDownTask;
    }

    @Override
    public final void run() {
        if (this.owner.listView.dragImage != null) {
            this.owner.listView.moveDragImage(this.owner.listView.getBottomLimit() + this.owner.listView.touchOffset);
            if (this.owner.listView.canScrollDown()) {
                this.owner.listView.smoothScrollBy(30, 20);
            } else {
                this.owner.listView.cancelScroll();
            }
        }
    }
}
