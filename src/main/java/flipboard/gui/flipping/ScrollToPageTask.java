/*
 * Scrolls the detail view's web view to the start of a given page, horizontally or vertically. It
 * then reports the current page index to the page's script.
 */
package flipboard.gui.flipping;

final class ScrollToPageTask implements Runnable {
    final BaseDetailView owner;
    final int page;

    ScrollToPageTask(BaseDetailView owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public final void run() {
        if (this.owner.horizontal) {
            // The offset is rounded up. For example, page 3 with a width of 333.4 gives
            // ceil(1000.2) = 1001 pixels.
            this.owner.webView.scrollTo((int) Math.ceil(this.page * this.owner.pageWidth), 0);
        }
        else if (!this.owner.horizontal) {
            this.owner.webView.scrollTo(0, (int) Math.ceil(this.page * this.owner.pageHeight));
        }

        // The reported index is `currentPage` at run time, which may differ from the `page`
        // scrolled to.
        this.owner.webView.loadUrl("javascript:FLDidFlipToPageAtIndex(" + this.owner.currentPage + ")");
    }
}
