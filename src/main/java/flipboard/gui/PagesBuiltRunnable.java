/*
 * Runnable that calls onPagesBuilt on the SectionView, so the call can be posted and run later.
 */
package flipboard.gui;

final class PagesBuiltRunnable implements Runnable {
    final SectionView view;

    PagesBuiltRunnable(SectionView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.onPagesBuilt();
    }
}
