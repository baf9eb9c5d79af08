/*
 * Ends the snapshot rendering once the web view's scroll position reaches the current page's
 * offset. The check is skipped while the view is drawing.
 */
package flipboard.gui.item;

import flipboard.app.FlipboardApplication;
import flipboard.gui.IntChangeListener;

final class FlipmagScrollListener implements IntChangeListener {
	    final FlipmagDetailView view;

	    FlipmagScrollListener(FlipmagDetailView v) {
	        view = v;
	    }

	    @Override
	    public final void onPositionChanged(int y) {
	        if (!view.isDrawing) {
		        // TV mode measures along x with the content width, and otherwise along y with the
		        // height. For example, page 2 with an 800 px height gives a target of 1600.
		        int target = (int) (view.currentPage * (FlipboardApplication.instance.isTvMode() ? view.contentWidthPx : view.contentHeightPx));
		        int actualPos = FlipboardApplication.instance.isTvMode() ? view.webView.getScrollX() : view.webView.getScrollY();
		        if (actualPos == target) {
			        // The page is in place: the live web view shows again.
			        view.renderer.setRendering(false);
		        }
	        }
	    }
	}
