/*
 * Ignores its argument. With no pages the view shows its empty state; otherwise a
 * DelayedRefreshTask is posted to the main thread after 350 ms.
 */
package flipboard.gui;

import flipboard.service.FlipboardManager;
import flipboard.util.Callback;

final class EmptyCheckListener implements Callback {
    final SectionView view;

    EmptyCheckListener(SectionView view) {
        this.view = view;
    }

    @Override
    public final void onResult(Object reason) {
        if (this.view.views.size() == 0) {
            this.view.showEmptyState();
            return;
        }
        FlipboardManager.instance.postDelayedToMain(350L, new DelayedRefreshTask(this));
    }
}
