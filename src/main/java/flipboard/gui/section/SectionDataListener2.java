/*
 * Callback for a section's contributor load: on success it enables the contributors menu item of
 * the given section view, but only when the section's contributor list is non-null and non-empty.
 */
package flipboard.gui.section;

import flipboard.app.IdRes;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.json.JsonMap;
import flipboard.service.ResultCallback;
import flipboard.service.Section;

final class SectionDataListener2 implements ResultCallback {
    final SectionView2 sectionView;
    final Section section;

    SectionDataListener2(SectionView2 sectionView, Section section) {
        this.sectionView = sectionView;
        this.section = section;
    }

    @Override
    public final void onSuccess(JsonMap resultData) {
        ActionMenuItem item = this.sectionView.menu.findItemById(IdRes.menuContributors);
        // A null contributor list disables the item just like an empty one.
        item.setEnabledState(this.section.contributors != null && !this.section.contributors.isEmpty());
    }

    @Override
    public final void onError(String errorMessage) {
        // Failures are not reported.
    }
}
