package flipboard.gui.flipping;

import android.view.animation.Interpolator;

/**
 * Accelerates up to the knee, then dips back and settles at the end.
 */
public final class TileInterpolator implements Interpolator {
	// The fraction of time spent on the accelerating part of the curve
	private final float knee = 0.7f;
	
	// How far the curve dips below 1 after the knee
	private final float tail;
	
	public TileInterpolator() {
		// With knee 0.7 the tail is 0.15, so the curve dips to 0.85 and rises back to 1 at t = 1.
		tail = (1 - knee) / 2f;
	}
	
	/**
	 * The output rises from 0 to 1 up to the knee, dips to 0.85 at t = 0.85, and is back at 1 when
	 * t = 1.
	 */
	@Override
	public final float getInterpolation(float t) {
		// At t = 0.7 the first part gives 1 and the second gives 0.85 + 0.15 = 1, so both parts
		// meet there.
		return (t < 0.7) ? (t / knee) * (t / knee) : (float)(1 - tail + Math.pow(t - 1 + tail, 2) * (1 / tail));
	}
}
