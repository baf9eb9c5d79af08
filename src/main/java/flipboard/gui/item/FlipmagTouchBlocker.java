/*
 * Touch listener that consumes every touch while the detail view's blockTouches flag is set, and
 * otherwise lets touches through.
 */
package flipboard.gui.item;

import android.view.MotionEvent;
import android.view.View;

final class FlipmagTouchBlocker implements View.OnTouchListener {
	    final FlipmagDetailView view;

	    FlipmagTouchBlocker(FlipmagDetailView v) {
	        view = v;
	    }

	    @Override
	    public final boolean onTouch(View v, MotionEvent event) {
	        return view.blockTouches;
	    }
	}
