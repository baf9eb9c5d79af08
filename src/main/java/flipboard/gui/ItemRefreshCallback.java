/*
 * Per-item callback used by refreshItems that makes each visited timeline item track an
 * impression.
 */
package flipboard.gui;

import flipboard.gui.item.TimelineItemView;
import flipboard.util.Callback;

final class ItemRefreshCallback implements Callback {
    final SectionItemsView section;

    ItemRefreshCallback(SectionItemsView section) {
        this.section = section;
    }

    @Override
    public final void onResult(Object object) {
        ((TimelineItemView) object).trackImpression();
    }
}
