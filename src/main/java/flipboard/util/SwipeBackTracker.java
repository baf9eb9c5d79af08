package flipboard.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * Follows one touch gesture from its first finger down, to tell a swipe from the left edge to the
 * right, which means "back". Once it has seen one, it keeps the rest of the gesture.
 */
public final class SwipeBackTracker {
    /** The swipe starts within this share of the width from the left edge. */
    static final float EDGE = 0.15f;
    /** and goes at least this share of the width to the right, */
    static final float DISTANCE = 0.3f;

    final float downX;
    final float downY;
    final float width;
    final boolean enabled;
    /** The most fingers seen at once in the gesture. */
    public int pointerCount;
    /** Whether the gesture was taken as a back swipe, so its remaining events are kept. */
    public boolean intercepting;

    /**
     * @param allowsRotation distances are measured against the shorter side of the display, so a
     *            swipe is as long in both orientations
     */
    public SwipeBackTracker(MotionEvent down, boolean allowsRotation, boolean enabled) {
        this.downX = down.getX();
        this.downY = down.getY();
        this.pointerCount = down.getPointerCount();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        this.width = allowsRotation ? Math.min(metrics.widthPixels, metrics.heightPixels) : metrics.widthPixels;
        this.enabled = enabled;
    }

    /**
     * Whether the gesture so far is a back swipe: from the left edge, far enough right and more
     * across than up or down.
     */
    public boolean isBackSwipe(MotionEvent move) {
        if (!enabled || downX > width * EDGE) {
            return false;
        }
        float dx = move.getX() - downX;
        float dy = Math.abs(move.getY() - downY);
        if (dx >= width * DISTANCE && dx > 2 * dy) {
            intercepting = true;
        }
        return intercepting;
    }
}
