/*
 * When the pager exists and is not paused, marks the current page read if it is the last group.
 * Example: 8 groups, page 7 → markPageRead(7).
 */
package flipboard.gui.section;


final class LoadMoreRunnable implements Runnable {
    final SectionFragment2 owner;

    LoadMoreRunnable(SectionFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.pager == null || owner.pager.isPaused()) {
            return;
        }
        int currentIndex = owner.pager.getCurrentPage();
        if (currentIndex == owner.groups.size() - 1) {
            // Scrolled to the last group.
            owner.markPageRead(currentIndex);
        }
    }
}
