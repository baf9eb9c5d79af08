/*
 * Runs once the banner's slide-up has finished. It hides the prompt banner, clears the animating
 * flag so scrolls can animate again, and removes the web view's animation.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.gui.FLWebView;

final class HideBannerRunnable implements Runnable {
	    private final WebDetailView detail;
	    private final FLWebView w;

	    HideBannerRunnable(WebDetailView view, FLWebView w2) {
	        detail = view;
	        w = w2;
	    }

	    @Override
	    public final void run() {
	         if (detail.promptView != null) {
		        detail.promptView.setVisibility(View.GONE);
	         }
	        detail.animating = false;
	        w.clearAnimation();
	    }
	}
