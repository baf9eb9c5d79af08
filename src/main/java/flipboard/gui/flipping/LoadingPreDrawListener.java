/*
 * Watches a table-of-contents page before each draw. Each pre-draw posts a `PreDrawCheck` to the
 * main thread, which clears the layout's pending flag and unregisters this listener once the view
 * is ready.
 */
package flipboard.gui.flipping;

import android.view.ViewTreeObserver;

import flipboard.gui.toc.TocPageView;
import flipboard.service.FlipboardManager;

final class LoadingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FlippingContainer2 container;
    final TocPageView view;
    final FlipPageLayout layout;

    LoadingPreDrawListener(FlippingContainer2 container, TocPageView view, FlipPageLayout layout) {
        this.container = container;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public final boolean onPreDraw() {
        // The listener is passed twice: once as the owner whose fields the check reads, and once
        // as the listener it removes.
        FlipboardManager.instance.postToMain(new PreDrawCheck(this, this));
        // Returning true never cancels a draw. The readiness check happens later, on the posted
        // task.
        return true;
    }
}
