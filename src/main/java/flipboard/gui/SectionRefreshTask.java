/*
 * Main-thread step that calls ActivityDialogs.show for the section view's context, which must be a
 * FlipboardActivity or the cast throws.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;
import flipboard.service.ActivityDialogs;

final class SectionRefreshTask implements Runnable {
    final SectionLoadListener parent;

    SectionRefreshTask(SectionLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        ActivityDialogs.show((FlipboardActivity)this.parent.sectionView.getContext());
    }
}
