/*
 * Runnable that asks the SectionView to load a page, calling loadPage with null, false and null.
 */
package flipboard.gui;

final class NextPagesLoader implements Runnable {
    final SectionView view;

    NextPagesLoader(SectionView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.loadPage(null, false, null);
    }
}
