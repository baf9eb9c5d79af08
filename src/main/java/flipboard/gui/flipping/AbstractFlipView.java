/*
 * Base view that turns touch drags and programmatic requests into page flips drawn by an OpenGL
 * surface layered over the page content. Touch events go through handleTouch, which waits until a
 * drag passes the touch slop along the flip axis. startFlipPage then picks the moving texture,
 * fixes the drag geometry and counts the flip in activeFlips. handleFlipTouch maps each later
 * touch position to a flip angle and releases the page on lift or on a fast fling. flipToPage
 * reuses the same start path through startAutoFlip. onFlipFinished decrements activeFlips and
 * posts FlipsDoneTask, and subclasses supply the page count, the adjacent views and the page
 * bitmaps.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Region;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.ContainerView;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens to shared preferences so that a change to the flip_orientation key updates vertical on
 * every page texture.
 */
public abstract class AbstractFlipView extends ContainerView implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final AppLog log = AppLog.getLogger("flipper");

    public AppLog flashLog = AppLog.getLogger("flashing");

    /**
     * Scaled system touch slop in pixels. A drag must pass it along the flip axis before a flip
     * starts.
     */
    protected final int touchSlop;

    protected GLSurfaceView glView;
    public PageFlipRenderer renderer;

    /**
     * Auto-flip duration in milliseconds: 550 when the application allows rotation, else 350.
     * flipToPage also uses it to derive keepCount.
     */
    private final int flipDuration;

    /**
     * Current index, but in most cases you should be using {@link #getCurrentPage()}
     */
    public int currentPage;

    public int targetPage;

    /**
     * Size from the last changed layout. It stays 0 until the first layout, which resume checks
     * before sizing the surface.
     */
    protected int widthPx;
    protected int heightPx;

    /**
     * True when pages flip vertically.
     */
    protected boolean vertical;

    /**
     * Flip direction when we are flipping.
     */
    protected FlipDirection flipDirection;

    /**
     * Flip direction requested while the adjacent view was missing.
     */
    protected FlipDirection pendingDirection;

    /**
     * Time at which the last flip started.
     */
    protected long flipStartTime;

    /**
     * False while a touch-driven flip is in progress.
     */
    protected boolean interactive = true;

    /**
     * Which direction the flip motion is going in.
     */
    protected float angularVelocity;

    /**
     * True when flipping automatically.
     */
    protected boolean autoFlipping;

    public int stepSize;

    /**
     * Number of flips completed in this view.
     */
    public int flipSlot;

    /**
     * Whether we're showing an end of book page and can't flip further.
     */
    protected boolean atEdge;

    /**
     * False once flipping back has been disabled.
     */
    protected boolean canFlipBack = true;

    /**
     * Number of pages currently flipping.
     */
    protected AtomicInteger activeFlips = new AtomicInteger();

    /**
     * Create a new viewport for flipping.
     */
    public AbstractFlipView(Context context) {
        super(context);

        // The surface asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil, with
        // a translucent holder. The alpha lets transparent parts of the flip show the views
        // beneath, and setZOrderOnTop places the surface above the window.
        glView = new FlipSurfaceView(this, context);
        addView(glView);
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        glView.setZOrderOnTop(true);

        renderer = new PageFlipRenderer(this);
        glView.setRenderer(renderer);
        // The renderer may keep up to getCacheSize() free textures.
        renderer.setMaxFreeTextures(this.getCacheSize());

        // Only render when we ask
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        currentPage = 0;
        stepSize = 1;

        if (FlipboardApplication.instance.allowsRotation()) {
            flipDuration = 550;
        } else {
            flipDuration = 350;
        }

        ((FlipboardActivity) context).setDrawerController(this);
    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        // always transparent
        return true;
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * assigned.
     */
    protected int getCacheSize() {
        return 4;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Lets handleTouch watch every gesture before the children do. Once it returns true, the rest
     * of the gesture is taken from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * Set when the rest of the current gesture is not handled as a flip.
     */
    private boolean scrollLocked;


    /**
     * Position of the last ACTION_DOWN. It is used to measure drag distance and is passed to
     * startFlip as the grab point.
     */
    protected float downY;
    protected float downX;
    /**
     * Current page angle in radians. A NEXT flip starts at pi and a PREVIOUS flip at 0, and each
     * accepted touch sample adds angularVelocity to it.
     */
    protected float flipAngle;
    /**
     * Angle of the previous touch sample. Its difference from the new acos angle drives
     * angularVelocity.
     */
    protected float startAngle;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a flip is running (interactive false) and the gesture is not locked, events drive
        // the page directly. Otherwise they go back through handleTouch, and the event is reported
        // unhandled only when the gesture is locked and handleTouch declined it.
        if (!scrollLocked && !interactive) {
            handleFlipTouch(event);
        } else if (!handleTouch(event) && scrollLocked) {
            return false;
        }
        return true;
    }

    /**
     * Touch entry point: it loads bitmaps for both pages instead of reusing the renderer's
     * textures as they are.
     */
    protected final FlipPageTexture startFlip(FlipDirection dir, float downX, float downY) {
        return startFlipPage(dir, downX, downY, false);
    }

    //开始翻页
    protected FlipPageTexture startFlipPage(FlipDirection dir, float downX, float downY, boolean updatePrevWidgets) {
        FlipEvents.notifyFlipStarted();

        // count the # of flips since last crash
        SharedPreferences.Editor editor = FlipboardManager.instance.prefs.edit();
        // Adds one to a persisted flip counter on every flip start, whether touch or automatic.
        editor.putInt("happy_user_key_flips_since_last_crash", FlipboardManager.instance.prefs.getInt("happy_user_key_flips_since_last_crash", 0) + 1);
        AndroidUtil.apply(editor);

        //根据翻转方向，来找到当前页的Texture的pageIndex
        int startPage;
        int endPage;
        FlipPageTexture startPageTexture;
        // In both directions the texture that moves is that of startPage: for NEXT it is the
        // current page, resting at pi, and for PREVIOUS it is the page before, resting at 0.
        // atEdge is set when nothing lies beyond; for example, NEXT on page 4 of 5 pages gives
        // atEdge true.
        switch (dir) {
            case NEXT:
                startPage = currentPage;
                endPage = startPage + 1;
                atEdge = currentPage == getPageCount() - 1;
                startAngle = (float) Math.PI;
                flipAngle = (float) Math.PI;
                angularVelocity = 0;
                break;
            case PREVIOUS:
                startPage = currentPage - 1;
                endPage = startPage + 1;
                atEdge = currentPage == 0;
                startAngle = 0;
                flipAngle = 0;
                angularVelocity = 0;
                break;
            // Any other direction leaves both indexes at -1 and keeps the angles from the last
            // flip.
            default:
                startPage = -1;
                endPage = -1;
                break;
        }

        if (atEdge) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }

        // Auto flips pass true and take the renderer's texture unchanged, while touch flips load
        // both pages first. A missing texture returns null before the flip is marked as started.
        if (updatePrevWidgets) {
            startPageTexture = renderer.getPage(startPage);
        } else {
            startPageTexture = prepareFlipPage(startPage);
            prepareFlipPage(endPage);
        }

        if (startPageTexture == null) {
            return null;
        }

        // 标志开始翻页
        renderer.setFlipping(true);

        int pageId = currentFlipId;
        interactive = false;
        // The grab point is measured along the flip axis from the center and clamped to half the
        // axis. dragOffset is then pushed at least a quarter of the axis away from the center,
        // keeping its sign, and dragResidual holds the rest. For example, with width 800 and downX
        // 450: downP is 50, boundSize is 400, dragOffset is 200 and dragResidual is -150.
        float downP = vertical ? downY : downX;
        float boundSize = (vertical ? heightPx : widthPx) / 2;
        downP = TextUtil.clampFloat(downP - boundSize, -boundSize, boundSize);
        if (downP >= 0) {
            dragOffset = Math.max(downP, boundSize / 2.0f);
        } else {
            dragOffset = Math.min(downP, -boundSize / 2.0f);
        }
        dragResidual = downP - dragOffset;
        flipDirection = dir;
        flipStartTime = System.currentTimeMillis();

        // A texture already flipping is not counted again, so the single decrement in
        // onFlipFinished stays balanced.
        if (!startPageTexture.flipping) {
            activeFlips.incrementAndGet();
            startPageTexture.flipping = true;
        }
        startPageTexture.setTouching(true);
        startPageTexture.animationStep = 0;
        startPageTexture.flipId = pageId;
        startPageTexture.finished = false;
        startPageTexture.setAngle(flipAngle);

        // When the service config asks for it, logs the time from the last touch event to this
        // flip start.
        if (FlipboardManager.instance.getServiceConfig().trackFlipTimings) {
            UsageEvent.logDuration(StringUtil.format("start_flip_%s_time", dir.name().toLowerCase()), SystemClock.elapsedRealtime() - lastTouchTime);
        }

        return startPageTexture;
    }

    /**
     * Decides whether a gesture becomes a flip, and returns true to intercept once it does.
     * lastTouchTime is stamped on every event for the timing log in startFlipPage.
     */
    private boolean handleTouch(MotionEvent event) {
        lastTouchTime = SystemClock.elapsedRealtime();
        boolean interceptEvents = false;
        // After a lock, every event is ignored until the gesture ends. UP or CANCEL clears the
        // lock for the next gesture.
        if (scrollLocked) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                scrollLocked = false;
            }
            return false;
        }

        // No flip is possible without a current page texture or a PageFactory, or while more than
        // one pointer is down.
        if (renderer.getPage(currentPage) == null || PageFactory.instance == null || event.getPointerCount() > 1) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                touchOffset = getTouchOffset(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy;
                float dx;
                // dy is the distance along the flip axis. It is positive when the finger moves up
                // in vertical mode or left in horizontal mode, which is toward the next page. dx
                // is the distance across the axis.
                if (vertical) {
                    dy = downY - event.getY();
                    dx = downX - event.getX();
                } else {
                    dy = downX - event.getX();
                    dx = downY - event.getY();
                }
                // Loads the neighbouring bitmap as soon as the slop is passed, before the
                // cross-axis check below can drop the gesture.
                if (dy > touchSlop) {
                    // Scrolling first page to second page.
                    prepareFlipPage(currentPage + 1);
                } else if (dy < -touchSlop) {
                    // Scrolling second page to first page.
                    prepareFlipPage(currentPage - 1);
                }
                // Ignore the gesture if it moves more across the flip direction than along it.
                float dx2 = Math.abs(dx);
                // For example, with a touch slop of 8 the lock needs more than 24 px of cross-axis
                // movement, and more movement across the axis than along it.
                if (dx2 > getSwipeThreshold() && dx2 > Math.abs(dy)) {
                    scrollLocked = true;
                    return false;
                }
                // The flip still starts when the adjacent view is missing. handleFlipTouch runs on
                // this same event so the page follows the finger at once, and the gesture is
                // intercepted even if startFlip returned null.
                if (dy > touchSlop) {
                    if (getNextView() == null) {
                        pendingDirection = FlipDirection.NEXT;
                    }
                    FlipPageTexture page = startFlip(FlipDirection.NEXT, downX, downY);
                    if (page != null) {
                        handleFlipTouch(event);
                    }
                    interceptEvents = true;
                } else if (dy < -touchSlop) {
                    if (getPreviousView() == null) {
                        pendingDirection = FlipDirection.NEXT;
                    }
                    FlipPageTexture page = startFlip(FlipDirection.PREVIOUS, downX, downY);
                    if (page != null) {
                        handleFlipTouch(event);
                    }
                    interceptEvents = true;
                } else {
                    // Below the slop, touchOffset is kept current so the flip later measures from
                    // the latest position.
                    touchOffset = getTouchOffset(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                break;
        }
        return interceptEvents;
    }

    /**
     * Cross-axis distance, three slops by default, past which a sideways drag is given up as not a
     * flip.
     */
    protected int getSwipeThreshold() {
        return touchSlop * 3;
    }

    /**
     * Turns touch positions into a page angle during a dragged flip. The texture lookup matches
     * startFlipPage: the current page for NEXT and the page before otherwise, read under the
     * renderer lock.
     */
    private void handleFlipTouch(MotionEvent event) {
        FlipPageTexture page;
        renderer.lock("onTouchEvent");
        try {
            if (flipDirection == FlipDirection.NEXT) {
                page = renderer.getPage(currentPage);
            } else {
                page = renderer.getPage(currentPage - 1);
            }
        } finally {
            renderer.unlock();
        }

        if (page == null) {
            log.warn("No valid page in onTouchEvent, this is probably a bug.");
            return;
        }

        //更新获取位置的offset
        boolean touchEquals = false;
        float theta = 0;
        if (MotionEvent.ACTION_DOWN == event.getAction() || MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
            page.setTouching(true);
            float offset = getTouchOffset(event);
            // A sample at the same offset as the last one leaves the angle and velocity untouched.
            touchEquals = touchOffset == offset;
            if (!touchEquals) {
                touchOffset = offset;
                // x maps the finger onto -|dragOffset|..|dragOffset| and acos turns it into an
                // angle. Continuing the example of dragOffset 200 and dragResidual -150 with NEXT:
                // at touchOffset 50, x is -200 and theta is pi; at -150, x is 0 and theta is pi/2;
                // at -350, x is 200 and theta is 0. A full flip therefore takes a drag of twice
                // |dragOffset|.
                float x = dragOffset - touchOffset; //手指拖拽的位置
                x += dragResidual;
                if (flipDirection == FlipDirection.NEXT) {
                    x += -Math.abs(dragOffset);
                } else {
                    x += Math.abs(dragOffset);
                }
                float decimal = x / Math.abs(dragOffset); //x与起始拖拽距离的比值
                decimal = TextUtil.clampFloat(decimal, -1, 1);
                theta = (float) Math.acos(decimal);
            }
        }

        //更新移动速度，还有文字的位置信息
        if (!touchEquals && (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_UP == event.getAction())) {

            final float DAMPEN = 10;    //速度阻尼系数
            final float SNAP_RATE_TO_DAMPENED = 1.1f;

            // The new velocity is the angle change since the last sample plus a tenth of the old
            // velocity, so some motion carries over.
            angularVelocity = theta - startAngle + angularVelocity / DAMPEN;
            float offset = 1.0f;
            // At the edge the velocity is divided down so the page resists. For PREVIOUS the
            // divisor is 1 + 1.1 × flipAngle (2.1 at flipAngle 1.0), growing as the page lifts;
            // for NEXT it is a constant minus flipAngle.
            if (atEdge) {
                if (flipDirection == FlipDirection.PREVIOUS) {
                    offset = flipAngle * SNAP_RATE_TO_DAMPENED + offset; //越往下移动,offset越大
                } else {
                    offset = (float) (4.455751918948772 - flipAngle);
                }

                angularVelocity /= offset;
            }

            final float MAX_VELOCITY = 0.5f;    //移动的最大速度

            // A sample faster than 0.5 rad away from the edge locks the gesture, so the page is
            // released below as a fling. The velocity is then clamped to ±0.5.
            scrollLocked = !atEdge && (angularVelocity > MAX_VELOCITY || angularVelocity < -MAX_VELOCITY);
            angularVelocity = TextUtil.clampFloat(angularVelocity, -MAX_VELOCITY, MAX_VELOCITY);
            flipAngle += angularVelocity;
            // At the edge the angle is held within a fixed bound, so the end page cannot turn
            // over.
            if (atEdge) {
                if (flipDirection == FlipDirection.NEXT) {
                    // Block the flipAngle from spinning around...
                    flipAngle = (float) Math.max(flipAngle, 1.7453292519943295);
                } else {
                    flipAngle = (float) Math.min(flipAngle, 1.427996660722633);
                }
            }
            page.setAngle(flipAngle);
            // The next sample measures from this one.
            startAngle = theta;
        }

        //更新自动翻页速度，实际就是判断根据手势，是否需要自动翻到下一页
        if (scrollLocked || MotionEvent.ACTION_UP == event.getAction()) {

            if (atEdge) {
                if (flipDirection == FlipDirection.NEXT) {
                    angularVelocity = 0.1f;
                    if (renderer.getEndBookEnd().canLoadMore && vertical && flipAngle < FlipBackPage.flipThreshold) {
                        loadNext();
                    }
                } else {
                    angularVelocity = -0.1f;
                    if (canFlipBack && vertical && flipAngle > FlipFrontPage.flipThreshold) {
                        loadPrevious();
                    }
                }
            }
            page.release(flipDirection, angularVelocity);
            page.setTouching(false);
            glView.requestRender();
        }
    }

    /**
     * A page needs a bitmap only when its index lies within 0..getPageCount()-1 and its texture
     * has needsUpdate set.
     */
    protected boolean canPreparePage(FlipPageTexture page, int index) {
        return index >= 0 && index < getPageCount() && page.needsUpdate;
    }

    /**
     * Starts one auto flip for each page between currentPage and index. A flip gets
     * decodeWhenCached only if it is among the first keepCount flips or the last two, and fewer
     * than three stale textures have been counted so far. For example, with keepCount 1 and 6
     * flips, flips 0, 4 and 5 qualify. With direct false, currentPage steps along with each flip;
     * with direct true it is not changed here.
     */
    protected void flipToPage(int index, boolean direct) {
        if (renderer != null) {
            int nearCount = 0;
            int extra = 2;
            int keepCount = (int) ((1000 - (float) flipDuration) / flipDuration / FlipPageTexture.frameTime);
                for (int i = 0, count = Math.abs(index - currentPage); i < count; i++) {
                    boolean decodeWhenCached = !((i >= keepCount && i < count - extra) || nearCount >= 3);
                    FlipPageTexture page = renderer.getPage(currentPage);
                    if (page != null && page.needsUpdate) {
                        nearCount++;
                    }
                    if (currentPage > index) {
                        startAutoFlip(FlipDirection.PREVIOUS, decodeWhenCached, direct);
                        if (!direct) {
                            currentPage--;
                        }
                    } else {
                        startAutoFlip(FlipDirection.NEXT, decodeWhenCached, direct);
                        if (!direct) {
                            currentPage++;
                        }
                    }
                }
        }
    }

    protected void onFlipsIdle() {
        FlipEvents.notifyFlipsIdle();
    }

    /**
     * Called once for each finished texture. The decrement pairs with the increment in
     * startFlipPage, and reaching zero fires onFlipsIdle. Renderer flipping is cleared here only
     * for touch flips.
     */
    public final void onFlipFinished(FlipPageTexture page) {
        page.flipping = false;
        if (activeFlips.decrementAndGet() == 0) {
            onFlipsIdle();
        }
        if (!page.autoFlipping) {
            renderer.setFlipping(false);
        }
        page.autoFlipping = false;
        postFlipsDone();
    }

    /**
     * Runs once flips are done (see {@link FlipsDoneTask}): the pages get their bitmaps again.
     */
    final void postFlipCheck() {
        // Skipped while paused, since resume marks every page needsUpdate itself.
        if (!paused) {
            refreshPages();
        }
    }

    /** Skipped during the first 350 ms after a resume. */
    public final void postFlipsDone() {
        // resume schedules ResumeTask after the same 350 ms.
        if (System.currentTimeMillis() >= lastResumeTime + 350L) {
            FlipboardManager.instance.postToMain(new FlipsDoneTask(this));
        }
    }

    public final void flipToFirst() {
        // Does nothing without a previous view. Otherwise it flips page by page, decrementing
        // currentPage as it goes.
        if (getPreviousView() != null) {
            prepareFlipPage(0);
            flipToPage(0, false);
        }
    }

    public final int flipToLast() {
        int lastPage;
        // Returns the target index, or 0 without flipping when no next view exists.
        if (getNextView() != null) {
            lastPage = getPageCount() - 1;
            prepareFlipPage(lastPage);
            flipToPage(lastPage, false);
        } else {
            lastPage = 0;
        }
        return lastPage;
    }

    /** Loads the page's bitmap if it still needs one. */
    private FlipPageTexture prepareFlipPage(int pageIndex) {
        // Returns the renderer's texture even when no bitmap was loaded. Locked textures are left
        // alone, and onPageSelected fires only after a bitmap was set.
        FlipPageTexture page = renderer.getPage(pageIndex);
        if (page != null && !page.locked && canPreparePage(page, pageIndex)) {
            PageBitmap bitmap = getPageBitmap(pageIndex);
            if (bitmap != null) {
                page.setBitmap(bitmap);
                onPageSelected(pageIndex);
            }
        }
        return page;
    }

    public final void flipToNext() {
        View view = getNextView();
        // The && binds before ||, so the request is refused with a haptic tick when there is no
        // next view, or when flips are running in the other direction. A same-direction request
        // during a flip starts another one.
        if (activeFlips.get() != 0 && flipDirection != FlipDirection.NEXT || view == null) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        } else {
            prepareFlipPage(currentPage);
            prepareFlipPage(currentPage + 1);
            flipToPage(currentPage + 1, true);
        }
    }

    public final void flipToPrevious() {
        View view = getPreviousView();
        if (activeFlips.get() != 0 && flipDirection != FlipDirection.PREVIOUS || view == null) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        } else {
            prepareFlipPage(currentPage);
            prepareFlipPage(currentPage - 1);
            flipToPage(currentPage - 1, true);
        }
    }

    protected void onPageSelected(int page) {
    }

    private void startAutoFlip(FlipDirection direction, boolean decodeWhenCached, boolean direct) {
        renderer.lock("startAutoFlip");
        // Takes the renderer lock and releases it whether or not a page was found.
        FlipPageTexture page = startFlipPage(direction, 0, 0, true);
        if (page == null) {
            log.warn("Cancelling auto flip, startFlip returned null. Did we auto-flip when a flip was being touched?");
            renderer.unlock();
        } else {
            page.setTouching(false);

            // Auto flips start from their resting angle, near pi for NEXT or 0 for PREVIOUS, with
            // a small velocity away from it. The page then animates over flipDuration.
            if (direction == FlipDirection.NEXT) {
                angularVelocity = -0.006f;
                page.setAngle(3.1414928f);
            } else {
                angularVelocity = 0.006f;
                page.setAngle(0.0f);
            }

            autoFlipping = true;
            flipStartTime = System.currentTimeMillis();
            page.startAutoFlip(direction, direct, angularVelocity, flipDuration, decodeWhenCached);
            // With this flag set, onFlipFinished leaves renderer flipping on.
            page.autoFlipping = true;
            renderer.unlock();
            glView.requestRender();
        }
    }

    public final void setAutoFlipping(boolean af) {
        // Also re-enables touch flip detection; no other code in this class sets interactive back
        // to true.
        autoFlipping = af;
        interactive = true;
    }

    /** Returns the position of the current touch relative to the center */
    private float getTouchOffset(MotionEvent event) {
        float center;
        float touchPos;

        // For example, with width 800 a touch at x 300 gives an offset of -100.
        if (vertical) {
            center = heightPx / 2;
            touchPos = event.getY();
        } else {
            center = widthPx / 2;
            touchPos = event.getX();
        }

        float offset = touchPos - center;
        return offset;
    }

    public final boolean isVertical() { return vertical; }

    public final long getFlipStartTime() { return flipStartTime; }

    /**
     * Hooks called when an edge page is pulled past its threshold; they are empty by default.
     */
    protected void loadPrevious() {}

    protected void loadNext() {}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FlipboardManager.instance.prefs.registerOnSharedPreferenceChangeListener(this);
        // vertical follows rotation support. It is read here and again on each change of the
        // flip_orientation preference.
        vertical = FlipboardApplication.instance.allowsRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlipboardManager.instance.prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key.equals("flip_orientation")) {
            vertical = FlipboardApplication.instance.allowsRotation();
            updatePageOrientation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // On a size change the GL view is laid out to fill this view. updateSurfaceSize runs on
        // every layout pass.
        if (changed) {
            int width = right - left;
            int height = bottom - top;
            glView.layout(0, 0, width, height);
            FlipboardApplication.instance.allowsRotation();
            updatePageOrientation();
            widthPx = width;
            heightPx = height;
        }
        updateSurfaceSize();
    }

    private void updateSurfaceSize() {
        boolean widthChanged = false;
        // The first call creates the shared PageFactory. Later calls resize it, and the renderer
        // is told only when a change is reported.
        if (PageFactory.instance != null) {
            widthChanged = PageFactory.instance.updateSize(widthPx, heightPx);
        } else {
            PageFactory.init(widthPx, heightPx);
            widthChanged = true;
        }
        if (widthChanged) {
            renderer.markSizeChanged();
        }
    }

    private void updatePageOrientation() {
        if (renderer.getPageCount() > 0) {
            // Includes -1 and getPageCount(), the same positions logRendererState reads as the
            // book-end pages.
            for (int i = -1; i <= renderer.getPageCount(); i++) {
                FlipPageTexture page = renderer.getPage(i);
                page.vertical = vertical;
            }
        }
    }

    public final PageFlipRenderer getRenderer() { return renderer; }

    public final int getActiveFlipCount() { return activeFlips.get(); }

    /**
     * More than three concurrent flips count as busy.
     */
    protected final boolean isFlipBusy() { return activeFlips.get() > 3; }

    public final void logRendererState() {
        logPageState(-1, renderer.getStartBookEnd());
        for (int i = 0; i < getPageCount(); i++) {
            logPageState(i, renderer.getPage(i));
        }
        logPageState(renderer.getPageCount(), renderer.getEndBookEnd());
    }

    private static void logPageState(int index, FlipPageTexture page) {
        FlipPageTexture prev = page.getPreviousPage();
        FlipPageTexture next = page.getNextPage();
        Object[] state = {
            index,
            page.pageId,
            page.getTextureId(),
            page.flipping,
            page.getSide(),
            page.locked,
            page.needsUpdate,
            page.textureIds[0],
            prev != null ? Integer.valueOf(prev.pageId) : "none",
            next != null ? Integer.valueOf(next.pageId) : "none",
            page.getFlipState(),
            page.getPreviousState()
        };
    }

    public final void requestRender2() { glView.requestRender(); }

    /**
     * Once cleared, pulling back at the edge never calls loadPrevious, and nothing here sets it
     * true again.
     */
    public final void disableFlipBack() {
        canFlipBack = false;
    }

    /**
     * A null view refuses flipToNext and flipToLast in that direction; getPreviousView does the
     * same for flipToPrevious and flipToFirst.
     */
    protected abstract View getNextView();

    protected abstract View getPreviousView();

    public abstract int getPageCount();

    protected abstract void refreshPages();

    public abstract void onFlipStart(FlipDirection dir);

    /**
     * Called by prepareFlipPage with the absolute page index. A null result skips setBitmap and
     * onPageSelected.
     */
    public abstract PageBitmap getPageBitmap(int relativePosition);

    public abstract void onFlipEnd(FlipDirection dir);

    /**
     * The surface is resized only if a layout already gave a size. The GL thread resumes, then
     * under the lock bitmaps are restored and every page is marked needsUpdate so prepareFlipPage
     * reloads it. lastResumeTime starts the 350 ms window in which postFlipsDone posts nothing.
     */
    public void resume() {
        paused = false;
        lastResumeTime = System.currentTimeMillis();

        if ((widthPx > 0) && (heightPx > 0)) {
            updateSurfaceSize();
        }
        glView.onResume();
        renderer.lock("onResume");
        renderer.resumeBitmaps();
        try {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                FlipPageTexture page = renderer.getPage(i);
                page.needsUpdate = true;
            }
        } finally {
            renderer.unlock();
        }
        FlipboardManager.instance.postDelayedOnHandler(350, new ResumeTask(this));
    }

    public boolean paused;
    protected long lastResumeTime;
    protected long lastTouchTime;

    public final boolean isPaused() {
        return paused;
    }

    public void pause() {
        // Stops the GL thread, then under the lock clears flipping, releases bitmaps and drops
        // touch state on every page from -1 up.
        paused = true;
        glView.onPause();
        renderer.lock("onPause");
        try {
            renderer.setFlipping(false);
            renderer.releaseBitmaps();
            if (renderer.getPageCount() > 0) {
                for (int i = -1; i < renderer.getPageCount(); i++) {
                    FlipPageTexture page = renderer.getPage(i);
                    page.setTouching(false);
                }
            }
        } finally {
            renderer.unlock();
        }
    }

    public void pauseRenderer() {
        // Stops only the GL thread; paused and the bitmaps are left as they are.
        glView.onPause();
    }

    /**
     * Id given to a page when a flip starts.
     */
    protected int currentFlipId;

    /**
     * Last touch position relative to the center along the flip axis.
     */
    private float touchOffset;
    /**
     * Touch offset at the start of the flip, kept at least a quarter of the flip axis away from the center.
     */
    protected float dragOffset;
    /**
     * Part of the start touch offset not covered by dragOffset.
     */
    protected float dragResidual;
}
