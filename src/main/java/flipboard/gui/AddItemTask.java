/*
 * Runnable that calls SectionItemsView.insertItem with a fixed item and slot index, so addItem can
 * post the insertion to the main thread.
 */
package flipboard.gui;

import flipboard.gui.item.TimelineItemView;

final class AddItemTask implements Runnable {
    final SectionItemsView section;
    final TimelineItemView item;
    final int index;

    AddItemTask(SectionItemsView section, TimelineItemView item, int index) {
        this.section = section;
        this.item = item;
        this.index = index;
    }

    @Override
    public final void run() {
        section.insertItem(item, index);
    }
}
