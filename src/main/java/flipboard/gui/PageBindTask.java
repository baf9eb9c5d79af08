package flipboard.gui;

/**
 * Marks page 0 and the target page changed, so their bitmaps are taken again, then reports the
 * binding.
 */
final class PageBindTask implements Runnable {
    final int index;
    final SectionItemsView page;
    final SectionView view;

    PageBindTask(SectionView view, int index, SectionItemsView page) {
        this.view = view;
        this.index = index;
        this.page = page;
    }

    @Override
    public final void run() {
        this.view.getContainer(0).markChanged();
        this.view.getContainer(this.index).markChanged();
        SectionView.onPageBound(this.view, this.index);
    }
}
