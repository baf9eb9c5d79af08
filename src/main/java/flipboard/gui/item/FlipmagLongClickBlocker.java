/*
 * Long-click listener for the flipmag detail view.
 */
package flipboard.gui.item;

import android.view.View;

final class FlipmagLongClickBlocker implements View.OnLongClickListener {
	    final FlipmagDetailView view;

	    FlipmagLongClickBlocker(FlipmagDetailView v) {
	        view = v;
	    }

	    /**
	     * Returning true marks each press as handled, so no further long-click handling runs.
	     */
	    @Override
	    public final boolean onLongClick(View v) {
	        // consumes long presses
	        return true;
	    }

	}
