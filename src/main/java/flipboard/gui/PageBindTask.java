package flipboard.gui;

import android.view.View;

import flipboard.gui.flipping.PageFactory;

/**
 * Rebinds page 0 and the target page into their pager containers, then reports the binding.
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
        this.view.pager.getContainer(0).setContent(PageFactory.instance.createScreenshot((View) this.view.views.get(0)));
        this.view.pager.getContainer(this.index).setContent(PageFactory.instance.createScreenshot(this.page));
        SectionView.onPageBound(this.view, this.index);
    }
}
