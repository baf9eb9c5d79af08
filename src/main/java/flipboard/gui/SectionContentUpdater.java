/*
 * Runnable that calls updateContent on the given SectionView, so the update can be posted and run
 * later.
 */
package flipboard.gui;

final class SectionContentUpdater implements Runnable {
    final SectionView view;

    SectionContentUpdater(SectionView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.updateContent();
    }
}
