/*
 * Runnable that calls recycle() on one section item view when run; the fragment passed in is kept
 * as owner.
 */
package flipboard.gui.section;

import flipboard.gui.item.SectionItemActions;

final class ItemUpdateRunnable implements Runnable {
    final SectionItemActions item;
    final SectionFragment2 owner;

    ItemUpdateRunnable(SectionFragment2 owner, SectionItemActions item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        // Reapplies the item's read state to its view.
        item.recycle();
    }
}
