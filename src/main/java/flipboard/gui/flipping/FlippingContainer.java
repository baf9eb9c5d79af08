/*
 * Wraps one page's content view and records when that content is redrawn, so the flip renderer
 * knows to refresh the page texture. invalidateChildInParent catches child invalidations and sets
 * smallDirty. It also sets largeDirty when the dirty area exceeds 1000 dp², and on a change from
 * clean to dirty it asks the parent FlippingContainer2 to schedule a flip update and flags the
 * renderer page contentChanged. This class only ever sets the dirty flags. A separate visible
 * flag, set on the UI thread, hides the content from drawing, touch and hover without changing
 * view visibility.
 */
package flipboard.gui.flipping;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import flipboard.gui.item.FlipmagDetailViewTablet;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;

/** Contained in {@link flipboard.gui.flipping.FlippingContainer2}, it will keep track of when its contents have been invalidated. */
public class FlippingContainer extends ViewGroup {
    public static AppLog flashLog = AppLog.getLogger("flashing");

    /**
     * Times of the latest small and large invalidation; here they only feed the ages in toString.
     */
    long smallChangedAt;
    long largeChangedAt;
    /** Set when any part of the content was invalidated. */
    public boolean smallDirty = true;
    /** Set when a large part of the content was invalidated. */
    public boolean largeDirty = true;

    /**
     * Visibility as of the latest draw call.
     */
    boolean wasVisible;
    /**
     * Set by markDirty; this class never reads or clears it.
     */
    public boolean needsRefresh;


    final View content;
    public int position;
    /**
     * Display density used to turn the dirty rect into dp.
     */
    final float density;

    private boolean visible = true;

    public FlippingContainer(View content, int position) {
        super(content.getContext());
        this.content = content;
        addView(content);
        this.position = position;
        // Needed so the draw override below is called for this group.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean isOpaque() {
        // Reports opaque only while the content is shown.
        return visible;
    }

    @Override
    public void draw(Canvas canvas) {
        System.currentTimeMillis();
        wasVisible = visible;
        // A hidden container draws nothing, not even its background.
        if (visible) {
            super.draw(canvas);
        }
        System.currentTimeMillis();
    }

    @Override
    public ViewParent invalidateChildInParent(final int[] location, Rect dirty) {
        // True when the container was clean before this call, so only the first invalidation after
        // a clean state notifies the parent.
        boolean wasSmall = !smallDirty;

        long now = System.currentTimeMillis();
        smallDirty = true;
        smallChangedAt = now;

        // Dirty area in dp²
        float realDirtySize = dirty.width() / density * dirty.height() / density;
        // For example, at density 2 a 200×100 px rect is 100×50 dp, or 5000 dp², which counts as
        // large. A 40×40 px rect is 400 dp² and only sets smallDirty.
        boolean isLargeDirty = realDirtySize > 1000;
        if (isLargeDirty) {
            largeChangedAt = now;
            largeDirty = true;
        }

        // The parent must be a FlippingContainer2; any other parent throws ClassCastException
        // here.
        FlippingContainer2 flippingContainer = (FlippingContainer2) getParent();
        ViewParent result = super.invalidateChildInParent(location, dirty);
        if (wasSmall) {
            flippingContainer.scheduleFlipUpdate();
            // The renderer page at this container's position is flagged; a missing page is
            // skipped.
            FlipPageTexture page = flippingContainer.renderer.getPage(this.position);
            if (page != null) {
                page.contentChanged = true;
            }
        }
        return result;
    }

    /**
     * Marks the whole content as changed.
     */
    public final void markChanged() {
        // True when largeDirty was clear. Only then is the parent notified, so repeated calls
        // schedule one update.
        boolean wasLarge = !largeDirty;

        long now = System.currentTimeMillis();
        smallChangedAt = now;
        largeChangedAt = now;

        smallDirty = true;
        largeDirty = true;

        if (wasLarge) {
            ((FlippingContainer2) getParent()).scheduleFlipUpdate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets this container's own measure specs unchanged, then the default
            // measure sizes the container.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child fills the whole container.
            child.layout(0, 0, width, height);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Visibility
    ///////////////////////////////////////////////////////////////////////////

    public final void setVisible(boolean visible) {
        // Checked first, so a call from another thread throws before any state changes.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Wrong thread, setVisible must be called on the UI thread");
        }

        if (this.visible != visible) {
            this.visible = visible;
            // A tablet content view is told its page visibility too. invalidate makes draw apply
            // the new flag.
            if (content instanceof FlipmagDetailViewTablet) {
                ((FlipmagDetailViewTablet) content).setPageVisible(visible);
            }
            invalidate();
        }
    }

    public final boolean isVisible() {
        return visible;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A hidden container reports touches unhandled, and its content receives none.
        if (visible) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Other
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        long now = System.currentTimeMillis();
        long largeAge = now - largeChangedAt;
        long smallAge = now - smallChangedAt;

        // Each flag is followed by whether it has been set for more than 100 ms.
        return StringUtil.format("FlippingContainer[%d: small=%s/%s, large=%s/%s]",
            position,
            smallDirty,
            smallDirty && smallAge > 100,
            largeDirty,
            largeDirty && largeAge > 100
        );
    }

    public final View getContent() { return content; }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean onHoverEvent(MotionEvent event) {
        // Like touch, hover reaches the content only while it is visible.
        if (visible) {
            return super.onHoverEvent(event);
        } else {
            return false;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected boolean dispatchHoverEvent(MotionEvent event) {
        if (visible) {
            return super.dispatchHoverEvent(event);
        } else {
            return false;
        }
    }

    public final void markDirty() {
        needsRefresh = true;
    }
}
