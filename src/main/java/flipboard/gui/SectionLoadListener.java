/*
 * Posts a SectionRefreshTask to the main thread whenever a section load reports a result, whatever
 * that result is.
 */
package flipboard.gui;

import flipboard.util.Callback;

final class SectionLoadListener implements Callback<Object> {
    final SectionView sectionView;

    SectionLoadListener(SectionView sectionView) {
        this.sectionView = sectionView;
    }

    @Override
    public final void onResult(Object result) {
        this.sectionView.flipboardManager.runOnMainThread(new SectionRefreshTask(this));
    }
}
