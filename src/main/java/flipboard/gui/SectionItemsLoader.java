/*
 * Loads the section's items first, then redraws the view, so the refresh sees them.
 */
package flipboard.gui;

final class SectionItemsLoader implements Runnable {
    final SectionView view;

    SectionItemsLoader(SectionView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.section.loadItems();
        view.refreshContent();
    }
}
