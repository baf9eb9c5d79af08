package flipboard.activities;

import flipboard.gui.section.SectionUpdateListener2;

/**
 * Refreshes the section view when content changes; does nothing while the view is not set.
 */
final class SectionActivityRefreshListener implements SectionUpdateListener2 {
    final SectionActivity activity;

    SectionActivityRefreshListener(SectionActivity sectionActivity) {
        this.activity = sectionActivity;
    }

    @Override
    public final void onContentChanged() {
        if (this.activity.sectionView != null) {
            this.activity.sectionView.refresh();
        }
    }
}
