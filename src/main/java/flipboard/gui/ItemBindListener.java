/*
 * Takes a TimelineItemView and rebinds it to its own item. Its curator button is registered with
 * Analytics under curatorButton only when the button exists and is visible. The view is recycled
 * afterwards when recycleItems is set.
 */
package flipboard.gui;

import android.view.View;

import flipboard.app.IdRes;
import flipboard.gui.item.TimelineItemView;
import flipboard.service.Analytics;
import flipboard.util.Callback;

final class ItemBindListener implements Callback {
    final SectionView view;

    ItemBindListener(SectionView view) {
        this.view = view;
    }

    @Override
    public final void onResult(Object _item) {
        TimelineItemView item = (TimelineItemView) _item;
        item.bindItem(item.getItem());
        View curatorButton = item.findViewById(IdRes.curatorButton);
        // Only a present, visible curator button is reported as shown.
        if (!(curatorButton == null || curatorButton.getVisibility() != View.VISIBLE)) {
            Analytics.instance.register(curatorButton, "curatorButton");
        }
        if (this.view.recycleItems) {
            item.recycle();
        }
    }
}
