package flipboard.gui.flipping;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import flipboard.service.FlipboardManager;
import flipboard.util.TextUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * One leaf of the flip book, drawn with OpenGL. Its front is the half of this page that lies on
 * the right (or bottom, when flipping vertically) and its back the other half of the next page, so
 * turning the leaf from pi to 0 uncovers the next page.
 *
 * The angle is pi while the leaf rests on the right and 0 once it has been turned to the left.
 * Touch and auto flips move the angle; a released leaf animates to its end angle, and the
 * renderer (or, when no frame is drawn, a timed check) finishes the animation and tells the owner.
 */
public class FlipPageTexture {
    /**
     * Time of one frame in seconds.
     */
    public static float frameTime = 1f / 60f;

    private static final float PI = (float) Math.PI;
    /**
     * Shared by all pages, so every page gets a distinct id, starting at 1.
     */
    private static final AtomicInteger nextPageId = new AtomicInteger();

    /**
     * The flip view this page belongs to.
     */
    final AbstractFlipView owner;
    final PageFlipRenderer renderer;

    public int pageIndex;
    public final int pageId = nextPageId.incrementAndGet();
    int flipId;

    /**
     * Set while the page needs a new bitmap.
     */
    public boolean needsUpdate = true;
    /**
     * Set when the content of the page was invalidated after its bitmap was taken.
     */
    public boolean contentChanged;
    /**
     * True while the page holds a bitmap, uploaded or waiting for upload.
     */
    public boolean hasBitmap;
    /**
     * Set by a flip view that queued this page for a new bitmap.
     */
    public boolean queued;
    /**
     * Marks the page a flip view keeps a texture for while textures are disabled.
     */
    public boolean selected;

    /**
     * The page's own texture id, 0 when it has none.
     */
    final int[] textures = new int[1];
    /**
     * The renderer's shared edge and shadow textures.
     */
    final int[] textureIds;
    int textureWidth;
    int textureHeight;
    /**
     * Part of the texture covered by the bitmap, below 1 when the texture was padded to a power
     * of two.
     */
    private float texScaleX = 1;
    private float texScaleY = 1;

    boolean flipping;
    boolean autoFlipping;
    boolean animating;
    int animationStep;
    /**
     * Current angle of the leaf.
     */
    float baseAngle = PI;
    FlipDirection direction;
    boolean finished;
    boolean hidden;
    boolean locked;
    boolean pinned;
    /**
     * Set when finishing the animation completes a flip that the owner is told about.
     */
    boolean notifiesFlip;
    /**
     * Asks the renderer to give up this page's texture on the next frame.
     */
    boolean recycleHint;
    boolean vertical;
    /**
     * False for pages passed during a long jump, which keep an older bitmap.
     */
    boolean decodeWhenCached = true;
    /**
     * Set while a timer task (an {@link AutoFlipTask}) moves the angle, so the renderer draws the
     * leaf without animating it itself.
     */
    boolean timerDriven;

    long duration;
    long startTime;
    /**
     * Start and end of the running animation; both pi until a release or auto flip sets them.
     */
    private float startAngle = PI;
    private float endAngle = PI;
    private boolean touching;
    private PageBitmap pendingBitmap;

    private String flipState = "resting";
    private String previousState = "resting";

    float width;
    float height;
    float x;
    float y;

    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;

    /**
     * The orientation comes from the owner; setGeometry may change it later.
     */
    public FlipPageTexture(AbstractFlipView owner, PageFlipRenderer renderer) {
        this.owner = owner;
        this.renderer = renderer;
        this.textureIds = renderer.getTextureIds();
        this.vertical = owner.vertical;
        // Room for four 2D vertices: 4 x 2 floats x 4 bytes = 32 bytes, in native order because GL
        // reads the buffer directly.
        ByteBuffer vb = ByteBuffer.allocateDirect(32);
        vb.order(ByteOrder.nativeOrder());
        vertices = vb.asFloatBuffer();
        ByteBuffer tb = ByteBuffer.allocateDirect(32);
        tb.order(ByteOrder.nativeOrder());
        texCoords = tb.asFloatBuffer();
    }

    FloatBuffer getVertices() {
        return vertices;
    }

    FloatBuffer getTexCoords() {
        return texCoords;
    }

    public FlipPageTexture getNextPage() {
        return renderer.getPage(pageIndex + 1);
    }

    public FlipPageTexture getPreviousPage() {
        return renderer.getPage(pageIndex - 1);
    }

    /**
     * Sets the size of the page and of the area its texture covers, and its offset from the
     * center of the view.
     */
    public final void setGeometry(boolean vertical, int width, int height, int textureWidth, int textureHeight, float x, float y) {
        this.vertical = vertical;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        resume();
    }

    /**
     * Called after the geometry of the page changed.
     */
    protected void resume() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Bitmap and texture
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Hands a new bitmap to the page; it is uploaded on the next frame.
     */
    public final void setBitmap(PageBitmap bitmap) {
        synchronized (this) {
            // Replacing a bitmap that was never uploaded recycles the old one; handing in the same
            // bitmap again keeps it.
            if (pendingBitmap != null && pendingBitmap != bitmap) {
                recycle(pendingBitmap);
            }
            pendingBitmap = bitmap;
            hasBitmap = true;
            // The new bitmap is fresh: an earlier invalidation and a pending recycle request no
            // longer apply.
            needsUpdate = false;
            contentChanged = false;
            recycleHint = false;
        }
        owner.requestRender2();
    }

    /**
     * Drops a bitmap that was not uploaded yet; the page needs a new one.
     */
    public final void discardBitmap() {
        synchronized (this) {
            if (pendingBitmap != null) {
                recycle(pendingBitmap);
                pendingBitmap = null;
            }
            hasBitmap = false;
            needsUpdate = true;
        }
    }

    private static void recycle(PageBitmap bitmap) {
        // A missing or already recycled bitmap is skipped, so recycling twice is harmless.
        if (bitmap.bitmap == null || bitmap.bitmap.isRecycled()) {
            return;
        }
        // Handed to the factory when one exists; without it the bitmap is recycled directly.
        if (PageFactory.instance != null) {
            PageFactory.instance.recycle(bitmap);
        } else {
            bitmap.bitmap.recycle();
        }
    }

    public boolean needsUpload() {
        return pendingBitmap != null;
    }

    public final boolean hasTexture() {
        return textures[0] != 0;
    }

    public final int getTextureId() {
        return textures[0];
    }

    /**
     * Uploads the waiting bitmap into this page's texture, reusing a free texture of the same
     * size when the renderer has one.
     */
    public void upload(GL10 gl) {
        PageBitmap page;
        synchronized (this) {
            // Taken and cleared under the lock: a setBitmap racing with this upload either lands
            // before and is uploaded now, or after and waits for the next upload.
            page = pendingBitmap;
            pendingBitmap = null;
        }
        if (page == null || page.bitmap == null || page.bitmap.isRecycled()) {
            return;
        }
        Bitmap bitmap = page.bitmap;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Without non-power-of-two support the texture is padded: a 600 x 1000 bitmap goes into a
        // 1024 x 1024 texture.
        int texWidth = renderer.hasNpotTextures ? bitmapWidth : TextUtil.nextPowerOfTwo(bitmapWidth);
        int texHeight = renderer.hasNpotTextures ? bitmapHeight : TextUtil.nextPowerOfTwo(bitmapHeight);
        // A new texture only when there is none or its size differs; the same size reuses the
        // storage with a sub-image upload.
        if (textures[0] == 0 || textureWidth != texWidth || textureHeight != texHeight) {
            if (textures[0] != 0) {
                gl.glDeleteTextures(1, textures, 0);
            }
            // The renderer may hold a released texture of exactly this size; 0 means none, so a
            // new id is generated.
            int free = renderer.takeFreeTexture(texWidth, texHeight);
            if (free != 0) {
                textures[0] = free;
            } else {
                gl.glGenTextures(1, textures, 0);
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            // Clamping keeps linear filtering from sampling the opposite edge of the texture.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            // A padded texture is allocated empty at full size and the bitmap is written into its
            // top-left corner.
            if (texWidth == bitmapWidth && texHeight == bitmapHeight) {
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            } else {
                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texWidth, texHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            }
        } else {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        }
        textureWidth = texWidth;
        textureHeight = texHeight;
        // Share of the texture the bitmap covers, used by draw; 600 in 1024 gives about 0.586.
        texScaleX = (float) bitmapWidth / texWidth;
        texScaleY = (float) bitmapHeight / texHeight;
        // The pixels now live in the texture, so the bitmap is given up.
        recycle(page);
    }

    /**
     * Forgets the texture after the renderer deleted it or kept it for reuse; the page needs a new
     * bitmap.
     */
    public void release(GL10 gl) {
        // Only forgotten here; deleting or keeping the GL texture is up to the renderer.
        textures[0] = 0;
        textureWidth = 0;
        textureHeight = 0;
        // A bitmap still waiting for upload keeps the page from asking for a new one.
        hasBitmap = pendingBitmap != null;
        needsUpdate = pendingBitmap == null;
        recycleHint = false;
    }

    public final boolean isRecyclable() {
        // A moving or locked page keeps its texture.
        return !flipping && !animating && !locked;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Angle and animation
    ///////////////////////////////////////////////////////////////////////////

    public final void setAngle(float angle) {
        baseAngle = angle;
        // Both hooks get the same angle, the start hook first.
        onFlipStart(angle);
        onFlipEnd(angle);
        owner.requestRender2();
    }

    public final float getAngle() {
        return baseAngle;
    }

    public final float getStartAngle() {
        return startAngle;
    }

    public final float getEndAngle() {
        return endAngle;
    }

    /**
     * Progress of the running animation from 0 to 1; exactly 1 once it is complete.
     */
    public final float getProgress() {
        // No animation, or a duration of 0 or less, counts as complete.
        if (!animating || duration <= 0) {
            return 1;
        }
        float progress = (float) (System.currentTimeMillis() - startTime) / duration;
        // Clamped: a clock going backwards gives 0 and an overdue animation exactly 1.
        return progress >= 1 ? 1 : Math.max(progress, 0);
    }

    /**
     * Puts the leaf at rest, turned to the left when flipped, to the right otherwise.
     */
    public final void setFlipped(boolean flipped) {
        animating = false;
        timerDriven = false;
        setState(flipped ? "flipped" : "resting");
        setAngle(flipped ? 0 : PI);
    }

    public final void setTouching(boolean touching) {
        this.touching = touching;
        if (touching) {
            setState("touching");
        }
    }

    public final boolean isAtRest() {
        // A timer-driven leaf counts as at rest even mid-swing; any other leaf must be still and
        // at exactly 0 or pi.
        return timerDriven || (!animating && !touching && (baseAngle == 0 || baseAngle == PI));
    }

    /**
     * Hands a leaf let go by the finger to the animation. A fling decides the side it falls to,
     * otherwise the side it is closer to; a leaf that completes the flip tells the owner at once.
     */
    public final void release(FlipDirection direction, float velocity) {
        float target;
        // A velocity beyond plus or minus 0.01 is a fling: negative lands at 0, positive at pi.
        if (velocity < -0.01f) {
            target = 0;
        } else if (velocity > 0.01f) {
            target = PI;
        } else {
            // A slow release falls to the nearer side; exactly pi/2 falls to pi.
            target = baseAngle < PI / 2 ? 0 : PI;
        }
        this.direction = direction;
        startAngle = baseAngle;
        endAngle = target;
        // Scales with the distance left: half a turn takes 500 ms, a quarter turn 250 ms, and
        // never under 150 ms.
        duration = Math.max(150, (long) (500 * Math.abs(target - baseAngle) / PI));
        startTime = System.currentTimeMillis();
        // The flip completes only when a NEXT leaf lands at 0 or a PREVIOUS leaf at pi; a leaf
        // falling back completes nothing.
        notifiesFlip = direction == FlipDirection.NEXT ? target == 0 : target == PI;
        touching = false;
        animating = true;
        setState("released");
        renderer.setFlipping(false);
        if (notifiesFlip) {
            // The owner hears of the flip at release, before the animation runs; onFlipEnd follows
            // in finishAnimation.
            owner.onFlipStart(direction);
        }
        scheduleFinish();
    }

    /**
     * Turns the leaf all the way in the given direction. A direct flip changes the owner's page and
     * tells its listeners; other auto flips are part of a jump whose caller moves the page itself.
     */
    public final void startAutoFlip(FlipDirection direction, boolean direct, float velocity, int duration, boolean decodeWhenCached) {
        this.direction = direction;
        this.decodeWhenCached = decodeWhenCached;
        startAngle = baseAngle;
        // Always a full turn from the current angle: a NEXT flip from pi/2 covers half the way in
        // the same duration.
        endAngle = direction == FlipDirection.NEXT ? 0 : PI;
        this.duration = duration;
        startTime = System.currentTimeMillis();
        notifiesFlip = direct;
        touching = false;
        animating = true;
        setState("auto");
        renderer.setFlipping(false);
        if (direct) {
            owner.onFlipStart(direction);
        }
        scheduleFinish();
    }

    /**
     * The renderer ends the animation on the frame where it completes; when no frame is drawn
     * (no GL surface) this check ends it once its time is up.
     */
    private void scheduleFinish() {
        final long started = startTime;
        // 100 ms past the duration leaves the last frame time to end it first; the captured start
        // time makes a check for an older animation do nothing.
        FlipboardManager.instance.postDelayedToMain(duration + 100, new FlipFinishCheckRunnable(this, started));
    }

    /**
     * Ends the animation that began at the given time, if it still runs: the leaf lands at its
     * end angle and the owner is told, as on the animation's last frame.
     */
    final void finishAnimation(long started) {
        // Held across the check and the state change, and released even if a callback throws.
        renderer.lock("finishAnimation");
        try {
            // The start time identifies the animation: after a new release or auto flip the old
            // check finds a different time and does nothing.
            if (animating && startTime == started) {
                animating = false;
                // Also fires the angle hooks and requests a frame.
                setAngle(endAngle);
                if (notifiesFlip) {
                    owner.onFlipEnd(direction);
                }
                // Told even when the leaf fell back and no flip completed.
                owner.onFlipFinished(this);
            }
        } finally {
            renderer.unlock();
        }
    }

    private void setState(String state) {
        // One step of history, so getPreviousState tells what the leaf did before.
        previousState = flipState;
        flipState = state;
    }

    public final String getFlipState() {
        return flipState;
    }

    public final String getPreviousState() {
        return previousState;
    }

    /**
     * Which side of the spine the leaf is on.
     */
    public final String getSide() {
        // Exactly pi/2 counts as right, matching draw, which shows the front from pi/2 up.
        return baseAngle < PI / 2 ? "left" : "right";
    }

    /**
     * Called with the angle each time it changes.
     */
    public void onFlipStart(float angle) {
    }

    /**
     * Called with the angle each time it changes, after {@link #onFlipStart(float)}.
     */
    protected void onFlipEnd(float angle) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Drawing
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Draws the leaf: the side facing the viewer is this page's own half while it lies on the
     * right (bottom), and the next page's other half once turned past 90 degrees.
     */
    public void draw(GL10 gl) {
        // Nothing to draw before the page has a size.
        if (hidden || width <= 0 || height <= 0) {
            return;
        }
        // Below pi/2 the leaf shows the next page's other half; without that page or its texture
        // nothing is drawn this frame.
        boolean front = baseAngle >= PI / 2;
        FlipPageTexture source = front ? this : getNextPage();
        if (source == null || !source.hasTexture()) {
            return;
        }
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        FloatBuffer vb = getVertices();
        FloatBuffer tb = getTexCoords();
        vb.clear();
        tb.clear();
        // Texture coordinates are scaled by these, so the padding is never sampled.
        float sx = source.texScaleX;
        float sy = source.texScaleY;
        if (!vertical) {
            // Leaf from the spine (x = 0) to the right edge; the back is mirrored.
            if (front) {
                // Strip order spine bottom, edge bottom, spine top, edge top; u from 0.5 to 1 is
                // the right half of the bitmap, and the bottom vertices take v = sy because v
                // grows downward.
                vb.put(0).put(-halfHeight).put(halfWidth).put(-halfHeight).put(0).put(halfHeight).put(halfWidth).put(halfHeight);
                tb.put(0.5f * sx).put(sy).put(sx).put(sy).put(0.5f * sx).put(0).put(sx).put(0);
            } else {
                // u runs from the middle to 0: the left half of the next page, mirrored so it
                // reads the right way once the leaf has turned past 90 degrees.
                vb.put(0).put(-halfHeight).put(0).put(halfHeight).put(halfWidth).put(-halfHeight).put(halfWidth).put(halfHeight);
                tb.put(0.5f * sx).put(sy).put(0.5f * sx).put(0).put(0).put(sy).put(0).put(0);
            }
        } else {
            // Leaf from the spine (y = 0) down to the bottom edge; the back is mirrored.
            if (front) {
                vb.put(-halfWidth).put(-halfHeight).put(halfWidth).put(-halfHeight).put(-halfWidth).put(0).put(halfWidth).put(0);
                // v from sy to the middle: the bottom half of the bitmap.
                tb.put(0).put(sy).put(sx).put(sy).put(0).put(0.5f * sy).put(sx).put(0.5f * sy);
            } else {
                vb.put(-halfWidth).put(-halfHeight).put(-halfWidth).put(0).put(halfWidth).put(-halfHeight).put(halfWidth).put(0);
                tb.put(0).put(0).put(0).put(0.5f * sy).put(sx).put(0).put(sx).put(0.5f * sy);
            }
        }
        vb.position(0);
        tb.position(0);

        gl.glPushMatrix();
        // y is negated because page offsets grow downward and GL's y axis upward.
        gl.glTranslatef(x, -y, 0);
        // At pi the rotation is 0, at pi/2 it is -90 degrees and at 0 it is -180, the leaf lying
        // on the other side.
        float degrees = (float) Math.toDegrees(-(PI - baseAngle));
        if (vertical) {
            gl.glRotatef(degrees, 1, 0, 0);
        } else {
            gl.glRotatef(degrees, 0, 1, 0);
        }
        // Leaves standing up are darker, as if turned away from the light.
        float light = 0.55f + 0.45f * Math.abs((float) Math.cos(baseAngle));
        // A flat leaf (cos = 1 or -1) draws at full brightness, one standing at pi/2 at 0.55.
        gl.glColor4f(light, light, light, 1);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, source.textures[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vb);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tb);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        // White is restored so later drawing is not tinted.
        gl.glColor4f(1, 1, 1, 1);
        gl.glPopMatrix();
    }
}
