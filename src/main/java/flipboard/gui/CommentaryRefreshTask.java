/*
 * Refreshes the cover header of each item page in the view's containers, then fills the view's
 * comments with source.getTocSidebars().
 */
package flipboard.gui;

import android.view.View;

import flipboard.gui.flipping.FlippingContainer;
import flipboard.service.Section;

final class CommentaryRefreshTask implements Runnable {
    final Section source;
    final SectionView view;

    CommentaryRefreshTask(SectionView view, Section source) {
        this.view = view;
        this.source = source;
    }

    @Override
    public final void run() {
        for (FlippingContainer container : this.view.getContainers()) {
            View cv = container.getContent();
            if (cv instanceof SectionItemsView) {
                ((SectionItemsView) cv).header.refreshCover();
            }
        }
        // Filling only an empty list keeps repeated runs from adding the sidebars twice.
        if (this.view.comments.isEmpty()) {
            this.view.comments.addAll(this.source.getTocSidebars());
        }
    }
}
