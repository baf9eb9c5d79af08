/*
 * Main-thread step that makes the ad item's label visible once its image has loaded.
 */
package flipboard.gui.item;

import android.view.View;

final class ShowAdLabelRunnable implements Runnable {
	    final AdImageListener listener;

	    ShowAdLabelRunnable(AdImageListener l) {
	        listener = l;
	    }

	    @Override
	    public final void run() {
	        listener.adItem.hiddenLabel.setVisibility(View.VISIBLE);
	    }
	}
