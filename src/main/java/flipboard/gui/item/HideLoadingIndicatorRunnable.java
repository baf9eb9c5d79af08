/*
 * Last step of hiding the web detail loading indicator, run after the fade-out or straight away.
 */
package flipboard.gui.item;

import android.view.View;

final class HideLoadingIndicatorRunnable implements Runnable {
	    final HideLoadingRunnable2 parent;

	    HideLoadingIndicatorRunnable(HideLoadingRunnable2 hideLoadingRunnable2) {
	        parent = hideLoadingRunnable2;
	    }

	    @Override
	    public final void run() {
	        parent.detail.loadingIndicator.setVisibility(View.GONE);
	    }
	}
