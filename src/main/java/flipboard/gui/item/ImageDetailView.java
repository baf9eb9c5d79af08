/*
 * Full-screen zoomable image viewer for a feed item or a bare URL. It inflates a layout with a
 * hidden, transparent action bar and an image view fit to the screen, then keeps its own transform
 * matrix driven by a touch state machine (NONE, TAP, DRAG, ZOOM, ZOOM_DRAG). Touches push the
 * matrix to the image view; on release settleMatrix holds scale between 1 and 5 and keeps content
 * on screen, animating through ZoomAnimation. A single tap schedules TapTimerTask to close the
 * view by a back press; a second tap within 250 ms cancels it and toggles zoom.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.ImageFit;
import flipboard.gui.TextHost;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;
import flipboard.util.TextUtil;

import java.util.TimerTask;

public final class ImageDetailView extends BaseItemView implements View.OnTouchListener {
    public static final AppLog log = AppLog.getLogger("imagedetail");
    FLImageView imageView;

    String caption;
    String imageUrl;
    FLActionBar actionBar;
    long lastTapTime;
    TimerTask tapTimer;

    public ImageDetailView(Context context, FeedItem2 item) {
        super(context, item);
        imageUrl = item.getFullImageUrl();
        // caption stays null when the item has none, which skips the title view lookup in
        // initViews.
        caption = item == null || item.caption == null ? null : item.caption;
        inflateLayout();
    }

    /**
     * URL-only variant: with no item, socialInfo and the caption stay null and the title view is
     * left as inflated.
     */
    public ImageDetailView(Context context, String url) {
        super(context, null);
        imageUrl = url;
        caption = null;
        inflateLayout();
    }

    @Override
    protected final int getLayoutId() {
        return LayoutRes.image_detail;
    }

    @Override
    protected final void initViews() {
        this.actionBar = (FLActionBar) findViewById(IdRes.action_bar);
        actionBar.setInverted(true);
        actionBar.setVisible(false, true);
        actionBar.setTransparent(true);

        this.imageView = (FLImageView) findViewById(IdRes.image);
        imageView.setImageListener(new ImageDetailListener(this));
        imageView.setZoomable(true);
        imageView.reset();
        imageView.setImageUrl(imageUrl);
        // Touches on the image go to onTouch, which owns zoom, pan and tap handling.
        imageView.setOnTouchListener(this);
        imageView.setScaling(ImageFit.FIT);

        // An empty caption hides the title view; a null caption leaves it as inflated.
        if (caption != null) {
            TextHost captionView = (TextHost) findViewById(IdRes.title);
            if (caption != null && caption.length() > 0) {
                captionView.setText(caption);
            }
            else {
                captionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean isPagingDisabled() {
        return false;
    }

    private static final float maxScale = 5f;

    /**
     * matrix is the live transform applied to the image; savedMatrix is snapshotted when a gesture
     * phase starts, and each move rebuilds matrix from it rather than accumulating deltas.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    // States of touch events
    static final int NONE = 0;
    static final int TAP = 1;
    static final int DRAG = 2;
    /**
     * touchMode takes NONE, TAP, DRAG, or the ZOOM and ZOOM_DRAG values declared further down.
     */
    int touchMode = NONE;
    /**
     * downPoint and touchDownTime mark where and when the current gesture phase began; they drive
     * the tap-versus-drag test and pan offsets.
     */
    PointF downPoint = new PointF();
    long touchDownTime;
    PointF startMidPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger distance when the pinch began; pinch scale is the current spacing divided by this.
     */
    float startSpacing = 1f;

    /**
     * Longest press in ms still counted as a tap, compared against event times.
     */
    private static final float tapTimeout = 200f;

    /**
     * Handles pinch zoom, panning and taps. A single tap closes the view after a short
     * delay, a double tap toggles between the unzoomed image and a 4x zoom.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getActionIndex() > 1) {
            return false; // don't allow 3+ fingered zooming
        }
        int prevTouchMode = touchMode;
        // Masking drops the pointer index bits so pointer down and up events match the case
        // labels.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            savedMatrix.set(matrix);
            downPoint.set(event.getX(), event.getY());
            touchDownTime = event.getEventTime();
            // A new down while a zoom or drag was active continues as DRAG; otherwise it may still
            // become a tap.
            touchMode = touchMode == ZOOM || touchMode == DRAG || touchMode == ZOOM_DRAG
                      ? DRAG : TAP;
            break;

        case MotionEvent.ACTION_UP:
            // A release counts as a tap if still in TAP, or if a DRAG lasted under 200 ms and
            // moved under 50 px.
            if (touchMode == TAP ||
               (touchMode == DRAG && getTouchDuration(event) < tapTimeout && getMoveDistance(event) < 50)
            ) {
                touchMode = NONE;
                long now = System.currentTimeMillis();
                long elapsed = now - lastTapTime;
                // Second tap within 250 ms of the last is a double tap. Example: at scale 1 in a
                // 1000x800 view tapped at (300,200), toScale 4 gives toX = 500 - 1200 = -700 and
                // toY = 400 - 800 = -400 before clamping, bringing the tapped point toward the
                // center.
                if (elapsed < 250) {
                    float[] currentVals = new float[9];
                    matrix.getValues(currentVals);
                    float currentScale = currentVals[0];
                    float currentX = currentVals[Matrix.MTRANS_X];
                    float currentY = currentVals[Matrix.MTRANS_Y];
                    float toScale;
                    float toX;
                    float toY;
                    if (currentScale == 1f) {
                        toScale = 4f;
                        float x = event.getX();
                        toX = clampX(getWidth()/2 - ((x / currentScale)*toScale), toScale);
                        float y = event.getY();
                        toY = clampY(getHeight()/2 - ((y / currentScale)*toScale), toScale);
                    }
                    else {
                        toScale = 1f;
                        toX = 0f;
                        toY = 0f;
                    }
                    animateMatrix(currentScale, currentX, currentY, toScale, toX, toY);
                    // Cancelling the pending single-tap timer keeps the view from closing after a
                    // double tap.
                    tapTimer.cancel();
                }
                else {
                    // First tap: record its time and close the view by back press in 250 ms unless
                    // a second tap arrives.
                    lastTapTime = System.currentTimeMillis();
                    tapTimer = new TapTimerTask(this);
                    FlipboardManager.instance.sharedTimer.schedule(tapTimer, 250);
                }
                // Taps return before the matrix is applied or settled.
                return true;
            }
            else if (touchMode != DRAG && touchMode != ZOOM_DRAG) {
                touchMode = NONE;
            }
            // Release applies the current matrix, then animates it back inside the scale and pan
            // limits.
            imageView.applyMatrix(matrix);
            settleMatrix(true);
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger starts a pinch only when the pointers are more than 10 px apart;
            // closer pointers are handled as a drag.
            startSpacing = getPointerSpacing(event);
            // if > 10px:
            if (startSpacing > 10f) {
                savedMatrix.set(matrix);
                getMidPoint(startMidPoint, event);
                downPoint.set(event.getX(), event.getY());
                touchDownTime = event.getEventTime();
                touchMode = ZOOM;
            }
            else {
                touchMode = DRAG;
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            if (touchMode == ZOOM) {
                touchMode = ZOOM_DRAG; // keep dragging with the remaining pointer
                savedMatrix.set(matrix);
                // The lifted pointer is index 0 or 1; panning continues from the other one's
                // position.
                int otherIndex = event.getActionIndex() == 0 ? 1 : 0;
                downPoint.set(event.getX(otherIndex), event.getY(otherIndex));
                touchDownTime = event.getEventTime();
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // A TAP becomes a DRAG once it lasts 200 ms or moves 50 px.
            if (touchMode == TAP && (getTouchDuration(event) >= tapTimeout || getMoveDistance(event) >= 50)) {
                touchMode = DRAG;
            }
            if (touchMode == DRAG || touchMode == ZOOM_DRAG) {
                // Pan: rebuild from the saved matrix shifted by the first pointer's total offset
                // from downPoint.
                matrix.set(savedMatrix);
                matrix.postTranslate(event.getX(0) - downPoint.x, event.getY(0) - downPoint.y);
            }
            else if (touchMode == ZOOM) {
                float spacing = getPointerSpacing(event);
                if (spacing > 10f) {
                    matrix.set(savedMatrix);
                    getMidPoint(midPoint, event);
                    // Pinch: follow the finger midpoint, then scale about it by the spacing ratio;
                    // e.g. spacing 300 from a start of 150 doubles the saved scale.
                    matrix.postTranslate(midPoint.x - startMidPoint.x, midPoint.y - startMidPoint.y);
                    float scale = spacing / startSpacing;
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
            }
            else {
                // Other modes leave the matrix alone and skip settling.
                break;
            }
            // During a move, settle without animation so the limits apply at once.
            settleMatrix(false);
            break;
        }
        if (action != MotionEvent.ACTION_MOVE) {
            // state snapshot for debugging; not logged
            Object[] debugValues = {action, event.getActionIndex(), prevTouchMode, touchMode,
                  matrix.mapRadius(1), savedMatrix.mapRadius(1)};
        }
        // Perform the transformation
        imageView.applyMatrix(matrix);
        return true; // handled
    }

    /**
     * Image content bounds in unscaled view coordinates, cached on first use; falls back to the
     * whole view when the image view reports none.
     */
    private RectF contentBounds;

    private RectF getContentBounds() {
        if (contentBounds == null) {
            contentBounds = imageView.getImageBounds();
            if (contentBounds == null) {
                contentBounds = new RectF(0, 0, getWidth(), getHeight());
            }
        }
        return contentBounds;
    }

    /**
     * Reads scale (index 0) and translation from the matrix and picks a target: at or below 1 it
     * returns to identity, above maxScale it drops to 5 keeping the point under the view center
     * fixed, otherwise it keeps the scale and only clamps the offsets.
     */
    private void settleMatrix(boolean animate) {
        float[] currentVals = new float[9];
        matrix.getValues(currentVals);
        float currentScale = currentVals[0];
        float currentX = currentVals[Matrix.MTRANS_X];
        float currentY = currentVals[Matrix.MTRANS_Y];

        float toScale;
        float toX;
        float toY;
        if (currentScale <= 1) {
            toScale = 1;
            toX = 0;
            toY = 0;
        }
        else if (currentScale > maxScale) {
            toScale = maxScale;
            // Example: width 1000, scale 6, translate -2000 gives x = 2500, so toX = 500 -
            // (2500/6)*5, about -1583, before clamping.
            float x = (getWidth() / 2) - currentX;
            toX = clampX(getWidth()/2 - ((x / currentScale)*toScale), toScale);
            float y = (getHeight() / 2) - currentY;
            toY = clampY(getHeight()/2 - ((y / currentScale)*toScale), toScale);
        }
        else {
            toScale = currentScale;
            toX = clampX(currentX, toScale);
            toY = clampY(currentY, toScale);
        }

        if (animate) {
            animateMatrix(currentScale, currentX, currentY, toScale, toX, toY);
        }
        else {
            matrix.reset();
            matrix.postScale(toScale, toScale);
            matrix.postTranslate(toX, toY);
            imageView.applyMatrix(matrix);
        }
    }

    /**
     * Passes the offsets that line up the content's left edge (-toScale*left) and right edge
     * (width - toScale*(left+width)) with the view's to TextUtil.clampFloat; e.g. bounds 0..1000
     * in a 1000-wide view at scale 2 give 0 and -1000.
     */
    private float clampX(float toX, float toScale) {
        RectF bounds = getContentBounds();
        float minX = -toScale * bounds.left;
        float maxX = getWidth() - toScale * (bounds.width() + bounds.left);
        return TextUtil.clampFloat(toX, minX, maxX);
    }

    /**
     * Same limits vertically, from the content's top and bottom edges.
     */
    private float clampY(float toY, float toScale) {
        RectF bounds = getContentBounds();
        float minY = -toScale * bounds.top;
        float maxY = getHeight() - toScale * (bounds.height() + bounds.top);
        return TextUtil.clampFloat(toY, minY, maxY);
    }

    /**
     * Nothing is posted when no value changes; otherwise a 200 ms ZoomAnimation from the current
     * values runs on the main thread.
     */
    private void animateMatrix(float currentScale, float currentX, float currentY,
                               float toScale, float toX, float toY) {
        if (toScale != currentScale || toX != currentX || toY != currentY) {
            Interpolator interpolator = new AccelerateDecelerateInterpolator();
            FlipboardManager.instance.postToMain(new ZoomAnimation(this,
                interpolator, toScale, currentScale, toX, currentX, toY, currentY));
        }
    }

    private static final int ZOOM = 3;
    /**
     * ZOOM_DRAG means one finger of a pinch was lifted and the other keeps panning.
     */
    private static final int ZOOM_DRAG = 4;

    /**
     * Milliseconds since the current phase began, in the event time base recorded on down.
     */
    private long getTouchDuration(MotionEvent event) {
        return event.getEventTime() - touchDownTime;
    }

    /**
     * Euclidean distance between pointers 0 and 1.
     */
    private static float getPointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    private static void getMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Distance of the first pointer from downPoint, checked against the 50 px tap limit.
     */
    private float getMoveDistance(MotionEvent event) {
        float x = event.getX(0) - downPoint.x;
        float y = event.getY(0) - downPoint.y;
        return FloatMath.sqrt(x*x + y*y);
    }
}
