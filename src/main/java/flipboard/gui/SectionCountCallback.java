/*
 * Handles the count of new items after a section refresh. It always hides the loading indicator.
 * Only when a refresh layout exists does it end the refresh and then either show the new items or
 * pop up a no-new-items message when the count is zero or less.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StringIds;
import flipboard.util.Callback;

final class SectionCountCallback implements Callback {
    final SectionView sectionView;

    SectionCountCallback(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void onResult(Object result) {
        Integer count = (Integer)result;
        this.sectionView.hideLoading();

        if (this.sectionView.refreshLayout != null) {
            this.sectionView.completeRefreshing();
            if (count.intValue() > 0) {
                this.sectionView.showNewItems();
            } else {
                FlipToast.showPopup((FlipboardActivity) this.sectionView.activity, this.sectionView.activity.getString(StringIds.no_new_items));
            }
        }
    }
}
