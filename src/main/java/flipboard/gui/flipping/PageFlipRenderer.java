/*
 * Renders a book of page textures on a GL surface, along with pairs of flipping tiles and one
 * dragged reordering tile drawn on top. Other threads change the page lists, tiles and flags
 * through methods that take a reentrant per-thread lock. onDrawFrame holds the same lock on the GL
 * thread while it recycles textures, advances each page's angle, sorts the visible pages by depth
 * and draws them. allPages keeps the start bookend first, then the regular pages in order, then
 * the end bookend, while pages holds only the regular ones. Freed texture ids go into a
 * size-matched pool for reuse, and posted runnables reach the main thread after a later frame.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.FloatMath;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.io.CachedImage;
import flipboard.io.ImageFactory;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;
import flipboard.util.TextUtil;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the whole current page flip bookstack. The instance of this class is used by the
 * {@link AbstractFlipView} that is passed to the constructor.
 */
public final class PageFlipRenderer implements GLSurfaceView.Renderer {

    /**
     * Owner view, told through onFlipEnd and onFlipFinished when a page animation completes.
     */
    private final AbstractFlipView host;
    private final GLSurfaceView glView;
    /**
     * Negative z offset of the page plane from the camera, set in onSurfaceChanged and applied at
     * the start of every frame.
     */
    protected float viewDepth;

    /**
     * Angles smaller than 9 degrees are considered close to 0
     */
    public static float angleEpsilon = 0.15707964f;

    public static final AppLog logger = AppLog.getLogger("flipper");

    /**
     * Set in onSurfaceCreated from the GL extension string; when false, the shadow texture is
     * padded to power-of-two sizes.
     */
    public boolean hasNpotTextures;
    /**
     * One permit, so only one thread holds rendering at a time; lock, tryLock and unlock build
     * per-thread reentrancy on top of it.
     */
    private final Semaphore glLock = new Semaphore(1, false);
    public AppLog flashLogger = AppLog.getLogger("flashing");
    /**
     * Nesting count for the owning thread; the permit is released only when it drops back to 0.
     */
    private AtomicInteger lockDepth = new AtomicInteger();
    private Thread lockThread;
    /**
     * Taken just before waiting for the permit, while lockStartTime is taken once it is held, so
     * their difference is the wait.
     */
    private long lockAcquiredTime;
    private long lockStartTime;
    private String lockReason;

    private final Interpolator pageInterpolator;
    private final Interpolator tileInterpolator;

    /**
     * Pool of texture ids with their sizes, filled by recyclePage and drained by takeFreeTexture.
     */
    private List<FreeTexture> freeTextures = new ArrayList<FreeTexture>();
    protected FlipPageTexture reorderingTile;
    /**
     * Like rendering turned off, makes a frame with no qualifying pages redraw lastDrawnPage, and
     * keeps pages that notify flips from finishing their animation.
     */
    private boolean flipping;
    /**
     * Written by setRendering without the lock and read in onDrawFrame, hence volatile.
     */
    private volatile boolean rendering = true;

    /**
     * Start bookend at position 0, regular page i at position i + 1, end bookend last.
     */
    private final ArrayList<FlipPageTexture> allPages = new ArrayList<FlipPageTexture>();
    private final ArrayList<FlipPageTexture> pages = new ArrayList<FlipPageTexture>();
    /**
     * Scratch list refilled and cleared on every frame that draws pages.
     */
    private final ArrayList<FlipPageTexture> pagesToDraw = new ArrayList<FlipPageTexture>();

    private final Comparator<FlipPageTexture> depthComparator = new PageDepthComparator(this);
    /**
     * Reordering tiles unset on any thread, recycled on the GL thread at the start of the next
     * frame.
     */
    private final List<FlipPageTexture> removedReorderingTiles = new ArrayList<FlipPageTexture>(4);
    /**
     * Set by markSizeChanged; the next frame recycles every page by deleting textures instead of
     * pooling them, then clears it.
     */
    private boolean sizeChanged;
    /**
     * Last page drawn in the most recent frame that drew pages, redrawn as a fallback while
     * flipping when nothing else qualifies.
     */
    private FlipPageTexture lastDrawnPage;
    private FlipFrontPage startBookEnd;
    private FlipBackPage endBookEnd;

    /**
     * Flipping tiles, stored in pairs. For each pair, the one with the lower index is the
     * tile that gets rotated, the pairs are processed from the last one to the first.
     */
    private final ArrayList<FlipPageLayout> flippingTiles = new ArrayList<FlipPageLayout>();

    /**
     * Slot 0 holds the page edge texture and slot 1 the page shadow texture, both created in
     * onSurfaceCreated.
     */
    private int[] textureIds = new int[2];
    /**
     * Scales z for all drawing; chosen in onSurfaceCreated by whether rotation is allowed.
     */
    private float zScale;
    final float halfPi = (float) Math.PI / 2.0f;
    /**
     * Holds only the drawable's intrinsic size at the origin; texScale is derived from it.
     */
    Rect shadowRect;
    Rect edgeRect;
    /**
     * Fraction of the shadow texture covered by the image: (1, 1) with NPOT support, smaller when
     * padded.
     */
    PointF texScale;
    /**
     * Upper bound on pooled textures for dynamic recycling; recycling without a GL handle ignores
     * it.
     */
    private int maxFreeTextures;

    boolean bitmapsReleased;
    /**
     * Guarded by its own monitor; drained into runnablesForFrame at the end of a frame, and those
     * are dispatched at the end of the next frame.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<Runnable>();
    private final List<Runnable> runnablesForFrame = new ArrayList<Runnable>();

    /**
     * Create a new renderer
     * @param host FlipView that owns this renderer
     */
    public PageFlipRenderer(AbstractFlipView host) {
        this.glView = host.glView;
        this.host = host;
        // Without rotation, pages ease out with a gentler curve, factor 0.6 instead of the
        // default.
        if (FlipboardApplication.instance.allowsRotation()) {
            this.pageInterpolator = new DecelerateInterpolator();
        } else {
            this.pageInterpolator = new DecelerateInterpolator(0.6f);
        }
        this.tileInterpolator = new TileInterpolator();
        Drawable pageEdge = glView.getResources().getDrawable(DrawableIds.PAGE_EDGE);
        edgeRect = new Rect(0, 0, pageEdge.getIntrinsicWidth(), pageEdge.getIntrinsicHeight());
        Drawable pageShadow = glView.getResources().getDrawable(DrawableIds.PAGE_SHADOW);
        shadowRect = new Rect(0, 0, pageShadow.getIntrinsicWidth(), pageShadow.getIntrinsicHeight());
    }

    public final void setFlipping(boolean flipping) {
        this.flipping = flipping;
    }

    /**
     * While rendering is off, frames keep showing the last drawn page (as during a flip) so the
     * page views can be swapped below the surface; turning it on draws a fresh frame.
     */
    public final void setRendering(boolean rendering) {
        this.rendering = rendering;
        if (rendering) {
            glView.requestRender();
        }
    }

    /**
     * Locks OpenGL rendering for this thread
     */
    public final void lock(String reason) {
        // A nested call from the owning thread only bumps the depth, so locked methods can call
        // each other, as setReorderingTile does through removeReorderingTile.
        Thread currentThread = Thread.currentThread();
        if (currentThread == lockThread) {
            lockDepth.incrementAndGet();
        } else {
            long lockBegin = System.currentTimeMillis();
            // Blocks, ignoring interrupts, until the permit is free; the owner fields are written
            // only after it is held.
            glLock.acquireUninterruptibly();
            lockAcquiredTime = lockBegin;
            lockStartTime = System.currentTimeMillis();
            lockReason = reason;
            lockThread = currentThread;
            lockDepth.incrementAndGet();
        }
    }

    /**
     * Tries to lock OpenGL rendering for this thread, returns true if the lock was acquired
     */
    public final boolean tryLock(String reason) {
        Thread currentThread = Thread.currentThread();
        if (currentThread == lockThread) {
            lockDepth.incrementAndGet();
        } else {
            long lockBegin = System.currentTimeMillis();
            try {
                // Waits at most 20 ms; on timeout or interrupt it returns false with nothing
                // changed, and the caller must not call unlock.
                if (glLock.tryAcquire(20, TimeUnit.MILLISECONDS)) {
                    lockAcquiredTime = lockBegin;
                    lockStartTime = System.currentTimeMillis();
                    lockReason = reason;
                    lockThread = currentThread;
                    lockDepth.incrementAndGet();
                } else {
                    return false;
                }
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlocks OpenGL rendering
     */
    public final void unlock() {
        Thread currentThread = Thread.currentThread();
        // Calls from a thread that does not own the lock throw.
        if (currentThread != lockThread) {
            throw new RuntimeException("wrong thread!");
        }
        // Clearing the owner before releasing keeps a new owner, set right after its acquire, from
        // being overwritten with null.
        if (0 == lockDepth.decrementAndGet()) {
            lockThread = null;
            glLock.release();
        }
    }

    /**
     * Returns the GL surface view this renderer draws the pages on
     * @return OpenGL view
     */
    public final GLSurfaceView getGlView() {
        return glView;
    }

    /**
     * Adds a new page to this view.
     * @param page page to add
     * @param index index to place at
     */
    public final void addPage(FlipPageTexture page, int index) {
        lock("addPage");
        try {
            // Both bookends must exist first, since regular pages are placed between them in
            // allPages.
            if (startBookEnd == null || endBookEnd == null) {
                throw new RuntimeException("Set start and end bookend pages before adding regular pages");
            }
            // Shifts pageIndex for every element from the insertion point on, end bookend
            // included. Example: with start, p0, p1, end, addPage(x, 1) bumps p1 to 2 and end to
            // 3, then x gets 1 at allPages position 2.
            for (int i = index + 1; i < allPages.size(); i++) {
                allPages.get(i).pageIndex++;
            }
            page.pageIndex = index;
            pages.add(index, page);
            // The + 1 skips the start bookend at position 0.
            allPages.add(index + 1, page);
        } finally {
            unlock();
        }
    }

    /**
     * Removes page from this view.
     * @param index pageIndex of page to remove
     */
    final void removePage(int index) {
        lock("removePage");
        try {
            // Recycled with no GL handle, so any texture goes to the free pool instead of being
            // deleted; allPages then drops the same page at the shifted position.
            recyclePage(null, pages.remove(index), true);
            allPages.remove(index + 1);
            // Each later element, end bookend included, loses one from pageIndex.
            for (int i = index + 1; i < allPages.size(); i++) {
                allPages.get(i).pageIndex--;
            }
        } finally {
            unlock();
        }
    }

    /**
     * Adds a new flipping tile to the animation. Flipping tiles are added in pairs.
     *
     * @param tile tile to add
     */
    public final void addTile(FlipPageLayout tile) {
        if (tile == null) {
            AppLog.MAIN.error("Null tileflip is being added");
        } else {
            lock("add tile");
            try {
                // Each added tile starts one image fade-in; the matching ends come from FlushTask
                // (two per finished pair), FlashTilesTask, ClearTilesTask or releaseBitmaps.
                FlipboardManager.instance.startImageFadeIn();
                flippingTiles.add(tile);
            } finally {
                unlock();
            }
        }
    }

    /**
     * Turns the given FlipPageTexture into a page that can be reordered. If there is already another reordering tile,
     * that tile will be automatically removed.
     * @param tile FlipPageTexture to reorder
     */
    public final void setReorderingTile(FlipPageTexture tile) {
        lock("setReorderingTile");
        try {
            // Replacing goes through the removal queue; the lock is reentrant, so this nested call
            // does not block.
            if (reorderingTile != null) {
                removeReorderingTile();
            }
            reorderingTile = tile;
            glView.requestRender();
        } finally {
            unlock();
        }
    }

    /**
     * Removes the current reordering tile to let it be recycled on the next frame. There can only ever
     * be one reordering tile on screen at one time.
     */
    public final void removeReorderingTile() {
        lock("removeReorderingTile");
        try {
            if (reorderingTile != null) {
                // Queued rather than recycled now, because recycling uses the GL handle that only
                // onDrawFrame has.
                removedReorderingTiles.add(reorderingTile);
                reorderingTile = null;
                glView.requestRender();
            }
        } finally {
            unlock();
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // NPOT support decides how the shadow bitmap is uploaded below.
        hasNpotTextures = gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_texture_npot");

        gl.glEnable(GL10.GL_TEXTURE_2D);

        // Enable smooth shading.
        gl.glShadeModel(GL10.GL_SMOOTH);

        // Depth buffer setup.
        gl.glClearColor(0, 0, 0, 0);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        // Premultiplied alpha blending
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // The type of depth testing to do.
        gl.glDepthFunc(GL10.GL_LEQUAL);

        // Really nice perspective calculations.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        // Load textures
        gl.glDeleteTextures(2, textureIds, 0);
        // Ids from any earlier surface are deleted first, then one edge and one shadow texture are
        // generated into slots 0 and 1.
        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

        // The edge bitmap is uploaded as is, and its cached image is released right after.
        CachedImage bitmap = ImageFactory.factory.fromResource(DrawableIds.PAGE_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap.getBitmap(), 0);
        bitmap.release();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        gl.glGenTextures(1, textureIds, 1);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

        CachedImage shadowImage = ImageFactory.factory.fromResource(DrawableIds.PAGE_SHADOW);
        shadowImage.load();
        Bitmap source = shadowImage.getBitmap();
        boolean recycle = false;
        // A bitmap with no known config is copied to ARGB_8888 before upload. On OutOfMemoryError
        // the image cache is trimmed by the bitmap's pixel count and the copy is retried once; a
        // second failure propagates.
        if (source.getConfig() == null) {
            try {
                source = source.copy(Bitmap.Config.ARGB_8888, false);
            } catch (OutOfMemoryError e) {
                ImageFactory.factory.trimCache(source.getWidth() * source.getHeight());
                source = source.copy(Bitmap.Config.ARGB_8888, false);
            }
            recycle = true;
            shadowImage.release();
        }
        // Without NPOT support, the texture is allocated at the next power of two in each
        // dimension and the bitmap is written at its corner. Example: a 100x30 shadow gets a
        // 128x32 texture and texScale (0.78125, 0.9375) when shadowRect has that size.
        if (hasNpotTextures) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, source, 0);
            texScale = new PointF(1, 1);
        } else {
            int textureWidth = TextUtil.nextPowerOfTwo(source.getWidth());
            int textureHeight = TextUtil.nextPowerOfTwo(source.getHeight());
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, source);
            texScale = new PointF((float)shadowRect.width() / textureWidth, (float)shadowRect.height() / textureHeight);
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
        // Only the copy made above is recycled; the cached bitmap is left alone.
        if (recycle) {
            source.recycle();
        }

        // Depth is squashed a little more (0.4) when rotation is allowed.
        if (FlipboardApplication.instance.allowsRotation()) {
            zScale = 0.4f;
        } else {
            zScale = 0.45f;
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // FOV is 45 degrees, a tangent * distance stuff here
        viewDepth = -height / 2.0f / FloatMath.sin(0.39269906f) * FloatMath.sin(1.1780972f);
        // The near and far planes bracket the page plane: for height 800 they are 565.6 and 965.8,
        // leaving 400 units in front of the pages and 0.1 behind.
        GLU.gluPerspective(gl, 45.0f, (float) width / height, -viewDepth - height / 2.0f - 0.1f, -viewDepth + 0.1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL10.GL_CULL_FACE); // turn off for debugging
    }

    /**
     * Sets the maximum number of free textures to keep for being recycled
     * @param count number of textures to keep
     */
    final void setMaxFreeTextures(int count) {
        // Lowering it does not trim the pool; it only limits later dynamic recycling.
        this.maxFreeTextures = count;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Held for the whole frame, so page, tile and bookend changes from other threads wait
        // until the frame is done.
        lock("onDrawFrame");

        // Turning rendering off acts like an ongoing flip for this frame.
        boolean isFlipping = this.flipping || !this.rendering;
        try {
            // Pending tiles alone are enough to request another frame.
            boolean animating = !flippingTiles.isEmpty();
            // After a size change every page is recycled with deletion; otherwise pages hinting
            // for recycling return their texture to the pool while it has room.
            for (int i = allPages.size() - 1; i >= 0; i--) {
                FlipPageTexture page = allPages.get(i);
                if (sizeChanged) {
                    recyclePage(gl, page, false);
                } else if (page.recycleHint) {
                    recyclePage(gl, page, true);
                }
            }
            // Reordering tiles unset since the last frame are freed here, on the GL thread.
            if (removedReorderingTiles.size() > 0) {
                for (int i = removedReorderingTiles.size() - 1; i >= 0; i--) {
                    recyclePage(gl, removedReorderingTiles.get(i), false);
                }
                removedReorderingTiles.clear();
            }
            gl.glClearColor(0, 0, 0, 0);
            // Each frame starts from the view distance and the z squash set up for the surface.
            gl.glLoadIdentity();
            gl.glTranslatef(0, 0, viewDepth);
            gl.glScalef(1, 1, zScale);

            FlipPageTexture down;
            float progress = 0.0f;
            float prevAngle;
            down = null;
            int drawCount = 0;
            int numPages = allPages.size();
            // Walks from the start bookend upward; down is the previous element, so each page is
            // compared with the one just below it.
            for (int i = 0; i < numPages; i++) {
                FlipPageTexture page = allPages.get(i);
                prevAngle = down == null ? 0.f : down.getAngle();
                if (page.needsUpload()) {
                    page.upload(gl);
                }
                // The angle eases from the start angle to the end angle with pageInterpolator
                // applied to the page's progress.
                if (page.animating && !page.isAtRest()) {
                    progress = page.getProgress();
                    float inA = pageInterpolator.getInterpolation(progress);
                    float newAngle = (page.getStartAngle() + (page.getEndAngle() - page.getStartAngle()) * inA);

                    // Snap pages that are very near the edges
                    if (newAngle < 0.001f && (page.direction == FlipDirection.NEXT || !page.notifiesFlip)) {
                        newAngle = 0;
                    } else if (newAngle >= Math.PI - 0.001f && (page.direction == FlipDirection.PREVIOUS || !page.notifiesFlip)) {
                        newAngle = (float) Math.PI;
                    }
                    page.setAngle(newAngle);

                    // Finish the page animation once it is complete
                    if (progress == 1 && (!isFlipping || !page.notifiesFlip)) {
                        page.animating = false;
                        if (page.notifiesFlip) {
                            host.onFlipEnd(page.direction);
                        }
                        host.onFlipFinished(page);
                    }
                    animating = true;
                } else {
                    progress = 0.0f;
                }

                // A page within angleEpsilon of the one below is hidden by it and skipped.
                // Example: page below at 0.5 and page at 0.6 give 0.1 < 0.157, so it is not drawn.
                boolean skip = (page.getAngle() - prevAngle) < angleEpsilon;
                // Only pages that move, or sit on a moving page, are drawn; resting pages are left
                // out.
                if (!skip && (page.animating || (down != null && down.animating))) {
                    // Only an in-between progress asks for another frame here.
                    animating |= progress > 0.f && progress < 1.f;
                    pagesToDraw.add(page);
                    drawCount++;
                }
                down = page;
            }

            // When pages or the fallback page will be drawn, only depth is cleared; otherwise
            // color is cleared too.
            if (!pagesToDraw.isEmpty() || (isFlipping && lastDrawnPage != null)) {
                gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
            } else {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            }
            if (!pagesToDraw.isEmpty()) {
                // Sorted with PageDepthComparator and drawn in that order; the last one drawn
                // becomes the fallback page.
                Collections.sort(pagesToDraw, depthComparator);
                for (int i = 0, len = pagesToDraw.size(); i < len; i++) {
                    FlipPageTexture page = pagesToDraw.get(i);
                    page.draw(gl);
                }
                lastDrawnPage = pagesToDraw.get(pagesToDraw.size() - 1);
                pagesToDraw.clear();
            } else if (isFlipping) {
                if (lastDrawnPage == null || lastDrawnPage.hidden) {
                    flashLogger.warn("Pages were not being drawn anymore and we don't have backup: FLASH :(");
                } else {
                    lastDrawnPage.draw(gl);
                }
            }
            sizeChanged = false;
            // Any drawn page flip cancels all tile animation: every tile is recycled, and
            // FlashTilesTask ends their fade-ins on the main thread.
            if (drawCount > 0) {
                for (int i = flippingTiles.size() - 1; i >= 0; i--) {
                    recyclePage(gl, flippingTiles.get(i), false);
                }
                final int tileCount = flippingTiles.size();
                FlipboardManager.instance.runOnMainThread(new FlashTilesTask(this, tileCount));
                flippingTiles.clear();
            }
            // Pairs go from the last to the first; removing i + 1 before i keeps both indices
            // right and leaves earlier pairs untouched.
            for (int i = flippingTiles.size() - 2; i >= 0; i -= 2) {
                FlipPageLayout down1 = flippingTiles.get(i);
                FlipPageLayout up1 = flippingTiles.get(i + 1);
                // A null member aborts all tile animation: non-null tiles are recycled,
                // ClearTilesTask ends one fade-in per list entry, and the list is emptied.
                if (down1 == null || up1 == null) {
                    AppLog.MAIN.error(StringUtil.format("One of the tiles is null while moving, in %s, out %s", down1, up1));
                    for (int index = flippingTiles.size() - 1; index >= 0; index--) {
                        FlipPageLayout tile = flippingTiles.get(index);
                        if (tile != null) {
                            recyclePage(gl, tile, false);
                        }
                    }
                    final int tileCount = flippingTiles.size();
                    FlipboardManager.instance.runOnMainThread(new ClearTilesTask(this, tileCount));
                    flippingTiles.clear();
                    break;
                }

                float animProgress = down1.getProgress();
                float angle = tileInterpolator.getInterpolation(animProgress);

                // Auto-reversing tiles keep going past progress 1 until they are cancelled.
                boolean stillFlipping = animProgress < 1.0f || (down1.autoReverse && !down1.cancelled);
                // A finished pair, or one whose flipInfo is missing or inactive, is recycled and
                // removed, and FlushTask ends its two fade-ins.
                if (!stillFlipping || down1.flipInfo == null || !down1.flipInfo.isActive()) {
                    recyclePage(gl, down1, false);
                    recyclePage(gl, up1, false);
                    flippingTiles.remove(i + 1);
                    flippingTiles.remove(i);
                    FlipboardManager.instance.runOnMainThread(new FlushTask(this));
                } else {
                    // The interpolated value is scaled to an angle between 0 and π.
                    down1.setAngle((float) Math.PI * angle);
                }
            }
            // A second pass uploads and draws what is left, so removals above never happen
            // mid-draw.
            for (int i = flippingTiles.size() - 2; i >= 0; i -= 2) {
                FlipPageLayout down1 = flippingTiles.get(i);
                FlipPageLayout up1 = flippingTiles.get(i + 1);
                if (down1.needsUpload()) {
                    down1.upload(gl);
                }
                if (up1.needsUpload()) {
                    up1.upload(gl);
                }
                // Draw order follows which half the rotated tile starts in. Below π/2 the tile is
                // drawn first, unless it is nearly flat at 0, then its partner. Otherwise the
                // partner goes first, unless the tile is nearly flat at π, then the tile.
                if (down1.baseAngle < (float) Math.PI / 2) {
                    if (down1.getAngle() > angleEpsilon) {
                        down1.draw(gl);
                    }
                    up1.draw(gl);
                } else {
                    if (down1.getAngle() < Math.PI - angleEpsilon) {
                        up1.draw(gl);
                    }
                    down1.draw(gl);
                }
            }
            // The reordering tile is drawn last with depth testing off and blending on, so it
            // covers everything; both states are restored afterwards.
            if (reorderingTile != null) {
                if (reorderingTile.needsUpload()) {
                    reorderingTile.upload(gl);
                }
                gl.glDisable(GL10.GL_DEPTH_TEST);
                gl.glEnable(GL10.GL_BLEND);
                reorderingTile.draw(gl);
                gl.glDisable(GL10.GL_BLEND);
                gl.glEnable(GL10.GL_DEPTH_TEST);
            }
            // Any page or tile still in motion keeps rendering going frame by frame.
            if (animating) {
                glView.requestRender();
            }

            // Only one error flag is read and logged per frame.
            int glError = gl.glGetError();
            if (glError != 0) {
                if (glError == GL10.GL_OUT_OF_MEMORY) {
                    AppLog.MAIN.error("OpenGL is out of memory, that's bad");
                } else if (glError == GL10.GL_INVALID_OPERATION) {
                    AppLog.MAIN.error("OpenGL says invalid operation");
                } else if (glError == GL10.GL_INVALID_VALUE) {
                    AppLog.MAIN.error("OpenGL says invalid value");
                } else if (glError == GL10.GL_INVALID_ENUM) {
                    AppLog.MAIN.error("OpenGL says invalid enum");
                } else if (glError == GL10.GL_STACK_OVERFLOW) {
                    AppLog.MAIN.error("OpenGL says stack overflow");
                } else if (glError == GL10.GL_STACK_UNDERFLOW) {
                    AppLog.MAIN.error("OpenGL says stack underflow");
                }
            }

            // Runnables moved here at the end of one frame are posted at the end of the next, so
            // each runs after at least one full frame drawn after it was posted; the extra render
            // request makes that frame happen.
            synchronized (pendingRunnables) {
                for (Runnable task : runnablesForFrame) {
                    FlipboardManager.instance.runOnMainThread(task);
                }
                runnablesForFrame.clear();
                if (!pendingRunnables.isEmpty()) {
                    runnablesForFrame.addAll(pendingRunnables);
                    pendingRunnables.clear();
                    glView.requestRender();
                }
            }
        } finally {
            unlock();
        }
    }

    /**
     * Returns the page at given index
     */
    public final FlipPageTexture getPage(int pageIndex) {
        // Index -1 maps to the start bookend and pages.size() to the end bookend; any other index
        // out of range gives null.
        if (pageIndex >= 0 && pageIndex < pages.size()) {
            return pages.get(pageIndex);
        } else if (pageIndex == -1) {
            return startBookEnd;
        } else if (pageIndex == pages.size()) {
            return endBookEnd;
        }
        return null;
    }

    /**
     * Returns the number of pages in the book
     */
    public final int getPageCount() {
        return pages.size();
    }

    /**
     * Returns the ids of the edge and shadow textures
     */
    public final int[] getTextureIds() {
        return textureIds;
    }

    /**
     * Sets a new start book end page to this book
     */
    public final void setStartBookEnd(FlipFrontPage startBookEndPage) {
        lock("setStartBookEndPage");
        try {
            // A previous start bookend is taken out of allPages so that position 0 holds the new
            // one.
            if (this.startBookEnd != null) {
                allPages.remove(this.startBookEnd);
            }
            this.startBookEnd = startBookEndPage;
            startBookEndPage.pageIndex = -1;
            allPages.add(0, startBookEndPage);
            // Pinned pages are released by recyclePage even when they have no texture.
            startBookEndPage.pinned = true;
        } finally {
            unlock();
        }
    }

    /**
     * Returns the start book end page
     */
    public final FlipPageTexture getStartBookEnd() {
        return startBookEnd;
    }

    /**
     * Sets a new end book end page to this book
     */
    public final void setEndBookEnd(FlipBackPage endBookEndPage) {
        lock("setEndBookEndPage");
        try {
            if (this.endBookEnd != null) {
                allPages.remove(this.endBookEnd);
            }
            this.endBookEnd = endBookEndPage;
            // Appended, so it stays last; addPage inserts regular pages before it.
            allPages.add(endBookEndPage);
            endBookEndPage.pinned = true;
        } finally {
            unlock();
        }
    }

    /**
     * Returns the end book end page
     */
    public final FlipBackPage getEndBookEnd() {
        return endBookEnd;
    }

    /**
     * Adds a runnable that will be posted to the main thread after upcoming frames are drawn
     */
    public final void postRunnable(Runnable runnable) {
        // Needs no render lock, only the list's monitor, which is shared with the end of
        // onDrawFrame.
        synchronized (pendingRunnables) {
            pendingRunnables.add(runnable);
        }
    }

    /**
     * Recycles given page
     */
    private void recyclePage(GL10 gl, FlipPageTexture page, boolean isDynamic) {
        // Only a recyclable page with a texture gives up its id. Without a GL handle the id is
        // pooled regardless of maxFreeTextures, since deletion needs GL. Dynamic recycling pools
        // it while the pool is below the maximum, and every other case deletes it.
        if (page.hasTexture()) {
            if (page.isRecyclable()) {
                int textureId = page.textures[0];
                int width = page.textureWidth;
                int height = page.textureHeight;
                if (gl == null || (isDynamic && freeTextures.size() < maxFreeTextures)) {
                    freeTextures.add(new FreeTexture(textureId, width, height));
                } else {
                    gl.glDeleteTextures(1, page.textures, 0);
                }
                page.release(gl);
            }
        } else if (page.pinned) {
            page.release(gl);
        }
    }

    /**
     * Takes a free texture of the given size, returns 0 if there is none
     */
    final int takeFreeTexture(int width, int height) {
        // Searches from the end, so the most recently freed match is reused; sizes must match
        // exactly. GL never generates texture name 0, so 0 means none.
        for (int i = freeTextures.size() - 1; i >= 0; i--) {
            FreeTexture free = freeTextures.get(i);
            if (free.width == width && free.height == height) {
                freeTextures.remove(i);
                int freeTextureId = free.textureId;
                return freeTextureId;
            }
        }
        return 0;
    }

    /**
     * Drops the flipping tiles, the page bitmaps and the free textures.
     */
    final void releaseBitmaps() {
        // The flag is set before the lock is taken.
        bitmapsReleased = true;
        lock("noBitmaps");
        try {
            // Ends one fade-in per dropped tile, balancing the starts from addTile.
            if (!flippingTiles.isEmpty()) {
                FlipboardManager.instance.endImagesFadeIn(flippingTiles.size());
                flippingTiles.clear();
            }
            // Only regular pages lose their bitmaps and texture ids; the bookends keep theirs.
            for (FlipPageTexture page : pages) {
                page.discardBitmap();
                page.textures[0] = 0;
            }
            // Pooled ids are dropped from the list, so takeFreeTexture returns 0 until pages are
            // recycled again.
            if (freeTextures.size() > 0) {
                int[] textureIds = new int[1];
                for (FreeTexture texture : freeTextures) {
                    textureIds[0] = texture.textureId;
                }
                freeTextures.clear();
            }
        } finally {
            unlock();
        }
    }

    /**
     * Opposite of {@link #releaseBitmaps()}.
     */
    final void resumeBitmaps() {
        bitmapsReleased = false;
    }

    /**
     * Notifies this flip view that its size has changed. This causes recycling of all pages on the next frame.
     */
    public final void markSizeChanged() {
        // Set under the lock so the flag cannot change mid-frame; the next frame does the
        // recycling and resets it.
        lock("setSizeChanged");
        try {
            sizeChanged = true;
        } finally {
            unlock();
        }
    }
}
