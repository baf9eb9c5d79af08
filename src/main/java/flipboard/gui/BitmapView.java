/*
 * Shows either a still image or an animated Movie, scaled to fill or fit the view. For stills,
 * setImageWithFocus swaps the image and calls requestLoad, which queues LoadBitmapRunnable in the
 * background. That runnable calls computeScaledBitmap to crop or downsample the image, then loads
 * it, redraws and calls notifyLoaded, which tells the owning FLImageView once per image. For
 * movies, setMovieSource creates a load task; loadMovie decodes through a shared soft-reference
 * cache and posts the result only if no reset happened meanwhile, falling back to a still image on
 * failure. The page position from onStateChanged and global flip events decide what is loaded,
 * animated or dropped, and most state is guarded by the view's own lock.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import flipboard.gui.flipping.FlipEvent;
import flipboard.gui.flipping.FlipEvents;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.io.CachedImage;
import flipboard.io.ImageData;
import flipboard.io.ImageFactory;
import flipboard.io.ImageSource;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.Callback;
import flipboard.util.Observer;
import flipboard.util.StringUtil;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class BitmapView extends ContainerView implements PageStateListener, Observer {
    public static AppLog log = AppLog.getLogger("image");
    /**
     * Default focus: horizontally centred and 30% down. A FILL crop centres on this point, so by
     * default it keeps the upper middle of a tall image.
     */
    static final PointF defaultFocus = new PointF(0.5f, 0.3f);
    static final Paint bitmapPaint = new Paint();
    /**
     * Decoded movies shared by all views, keyed by source. Soft references let the VM reclaim
     * them, and loadMovie prunes cleared entries under the map's lock.
     */
    private static final HashMap<ImageSource, Reference<Movie>> movieCache = new HashMap<>();
    /**
     * Set to 1 from Jelly Bean on and 0 before. It is used as the largest page distance at which a
     * movie is kept and its load task is executed.
     */
    private static final int hardwareLayerFlag;
    private Movie movie;
    ImageSource movieSource;
    private AsyncTask<Object, Object, Object> loadTask;
    /**
     * Replaced by each setMovieSource call. cancelLoad flips it once, so the load task for that
     * source is executed at most once.
     */
    AtomicBoolean cancelled;
    private boolean attached;
    boolean windowVisible;
    private boolean registered;
    private boolean listening;
    private boolean paused;
    private long animStartTime;
    /**
     * Playback offset in milliseconds. It stays frozen while paused, and reanimateMovie resumes
     * from it.
     */
    private int movieTime;
    Point size;
    boolean recycleBitmaps;
    boolean fadeIn;
    /**
     * Full image owned by this view; it is released whenever it is replaced or the view is
     * detached.
     */
    CachedImage bitmap;
    /**
     * Version of bitmap that is actually drawn: a crop, a downscaled crop, or bitmap itself
     * retained a second time. It is discarded on relayout and rebuilt by computeScaledBitmap.
     */
    CachedImage scaledBitmap;
    /**
     * Area of scaledBitmap to draw and its target inside the padded content box. Both are set only
     * by computeScaledBitmap.
     */
    private Rect srcRect;
    private RectF dstRect;
    private Drawable placeholder;
    private Drawable overlay;
    private Matrix matrix;
    private PointF focus;
    private boolean preload;
    private RectF outline;
    private Paint outlinePaint;
    private TimeInterpolator interpolator = new DecelerateInterpolator();
    private ImageFit scaleType = ImageFit.FILL;
    private boolean downsample = true;
    /**
     * Integer.MIN_VALUE means no page position is known yet. requestLoad treats it as out of range
     * (below -4), so nothing loads until onStateChanged supplies a position.
     */
    protected int position = Integer.MIN_VALUE;
    /**
     * Bumped by reset, so a movie decoded for an earlier image is never shown.
     */
    AtomicInteger generation = new AtomicInteger();
    private FLImageView imageView;
    private final Animator.AnimatorListener animatorListener;
    /**
     * Set once the loaded notification for the current image has been posted, and cleared when a
     * new image is set. This keeps the notification to one per image.
     */
    private boolean posted;
    /**
     * Where the whole bitmap would lie in view coordinates after the FILL crop or FIT placement.
     * Parts of it may fall outside the view.
     */
    private RectF mappedRect;

    static {
        // Bitmap filtering and dithering make scaled images draw smoothly.
        bitmapPaint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hardwareLayerFlag = 1;
        } else {
            hardwareLayerFlag = 0;
        }
    }

    /**
     * The event is cast to FlipEvent. A flip start freezes the movie's time. When flips go idle,
     * resumption is posted to the main thread, and ReanimateRunnable resumes only the current,
     * visible page.
     */
    @Override
    public final void onChange(Object sender, Object event, Object arg) {
        FlipEvent flipEvent = (FlipEvent) event;
        if (flipEvent == FlipEvent.flipStarted) {
            if (!this.paused) {
                this.paused = true;
            }
        } else if (flipEvent == FlipEvent.flipsIdle) {
            FlipboardManager.instance.runOnMainThread(new ReanimateRunnable(this));
        }
    }

    /**
     * setWillNotDraw(false) makes onDraw run for this container. The fade-in listener exists only
     * on API 12 and up, the same level onDraw checks before fading.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public BitmapView(Context context, FLImageView fLImageView) {
        super(context);
        this.imageView = fLImageView;
        setWillNotDraw(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            this.animatorListener = new ViewAnimatorListener(this);
        } else {
            this.animatorListener = null;
        }
    }

    public final void setPreload(boolean predicate) {
        this.preload = predicate;
    }

    public final boolean getPreload() {
        return this.preload;
    }

    public final void setRecycleBitmaps(boolean predicate) {
        this.recycleBitmaps = predicate;
    }

    public final void setScaleType(ImageFit imageFit) {
        this.scaleType = imageFit;
    }

    public final ImageFit getScaleType() {
        return this.scaleType;
    }

    public final void disableDownsample() {
        this.downsample = false;
    }

    public final boolean getDownsample() {
        return this.downsample;
    }

    /**
     * Identity and null both mean no transform and are stored as null. A changed matrix is copied
     * so later edits by the caller have no effect. The view redraws only on a real change.
     */
    public final synchronized void setMatrix(Matrix matrix) {
        Matrix matrix2 = null;
        // This condition is true only for a non-null identity matrix.
        if (!(matrix == null || !matrix.isIdentity())) {
            matrix = null;
        }
        if (this.matrix != matrix && (this.matrix == null || matrix == null || !this.matrix.equals(matrix))) {
            if (matrix != null) {
                matrix2 = new Matrix(matrix);
            }
            this.matrix = matrix2;
            postInvalidate();
        }
    }

    public final RectF getMappedRect() {
        return this.mappedRect;
    }

    public final synchronized void setPlaceholder(Drawable drawable) {
        if (this.placeholder != drawable) {
            this.placeholder = drawable;
            postInvalidate();
        }
    }

    public final Drawable getPlaceholder() {
        return this.placeholder;
    }

    /**
     * Paint and rectangle are compared by reference and are not copied, so later edits to them
     * show on the next redraw.
     */
    public final synchronized void setOutline(RectF rectF, Paint paint) {
        if (this.outline != rectF || this.outlinePaint != paint) {
            this.outline = rectF;
            this.outlinePaint = paint;
            postInvalidate();
        }
    }

    /**
     * The generation is bumped first, so a movie still being decoded is discarded when it
     * finishes. The image, movie, size and layer are then cleared, and any load task is cancelled.
     */
    public final void reset() {
        this.generation.incrementAndGet();
        setImageWithFocus(null, null, null);
        this.movie = null;
        this.movieSource = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            applyLayerType(flipboard.gui.LayerType.none);
        }
        this.size = null;
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    public final void setResource(int resourceId) {
        setImageWithFocus(ImageFactory.factory.fromResource(resourceId), null, null);
    }

    public final void setBitmap(Bitmap bitmap) {
        setImageWithFocus(ImageFactory.factory.fromBitmap(bitmap), null, null);
    }

    public final void setImage(CachedImage cachedImage) {
        setImageWithFocus(cachedImage, null, null);
    }

    /**
     * Must run on the UI thread, and setting the current image again is a no-op. The old full and
     * scaled images are both released. The size defaults to the new image's pixel size; a null
     * image with no size keeps the old size, because setSize ignores null. posted is cleared so
     * the new image can report that it has loaded.
     */
    public final synchronized void setImageWithFocus(CachedImage cachedImage, PointF pointF, Point point) {
        FlipboardManager.instance.assertUiThread("FLBitmapView:setBitmap");
        if (this.bitmap != cachedImage) {
            if (this.bitmap != null) {
                this.bitmap.release();
                this.bitmap = null;
            }
            if (this.scaledBitmap != null) {
                this.scaledBitmap.release();
                this.scaledBitmap = null;
            }
            this.bitmap = cachedImage;
            this.focus = pointF == null ? defaultFocus : pointF;
            if (point == null && cachedImage != null) {
                point = new Point(cachedImage.getWidth(), cachedImage.getHeight());
            }
            setSize(point);
            this.posted = false;
            requestLoad();
        }
    }

    /**
     * Fills the unconstrained side from the image aspect ratio. Example: size 400x200 (aspect 2),
     * width EXACTLY 300: the scaled height is 150, so height becomes 150 when UNSPECIFIED, or 100
     * under AT_MOST 100.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without a usable size the spec sizes are taken as they are; this also avoids dividing by
        // a zero dimension.
        if (this.size == null || this.size.x == 0 || this.size.y == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        float aspect = ((float) this.size.x) / ((float) this.size.y);
        // The image aspect ratio fills the unconstrained side.
        if (widthMode == MeasureSpec.EXACTLY) {
            int scaledHeight = (int) (((float) width) / aspect);
            if (heightMode != MeasureSpec.EXACTLY) {
                height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, scaledHeight) : scaledHeight;
            }
        } else if (widthMode == MeasureSpec.AT_MOST) {
            if (heightMode == MeasureSpec.EXACTLY) {
                width = (int) Math.min((float) width, ((float) height) * aspect);
            } else if (heightMode == MeasureSpec.AT_MOST) {
                // An image strictly smaller than both limits keeps its natural size. Otherwise it
                // shrinks by the larger ratio: size 800x400 with limits 400x400 gives max(2, 1) =
                // 2, so 400x200.
                if (height > this.size.y && width > this.size.x) {
                    width = this.size.x;
                    height = this.size.y;
                } else {
                    float max = Math.max(((float) this.size.x) / ((float) width), ((float) this.size.y) / ((float) height));
                    width = (int) (((float) this.size.x) / max);
                    height = (int) (((float) this.size.y) / max);
                }
            } else {
                height = (int) (((float) width) / aspect);
            }
        } else {
            // With width unconstrained, height comes from the spec or the image, and width follows
            // the aspect ratio.
            if (heightMode != MeasureSpec.EXACTLY) {
                if (heightMode == MeasureSpec.AT_MOST) {
                    height = Math.min(height, this.size.y);
                } else {
                    height = this.size.y;
                }
            }
            width = (int) (((float) height) * aspect);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * A size change makes the scaled image stale, because it was cut for the old dimensions.
     * Re-running onStateChanged then loads it again for the new layout.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed && this.scaledBitmap != null) {
            this.scaledBitmap.release();
            this.scaledBitmap = null;
        }
        if (changed && this.bitmap != null) {
            onStateChanged(AndroidUtil.isOnScreen(this), this.position);
        }
    }

    /**
     * Applies only to movies. On the first attach with a movie, the view subscribes to flip events
     * and marks its FlippingContainer ancestor dirty through ViewCallback.
     */
    @Override
    protected final synchronized void onAttachedToWindow() {
        this.attached = true;
        if ((this.movie != null || this.movieSource != null) && !this.registered) {
            this.registered = true;
            if (!this.listening) {
                FlipEvents.addListener(this);
                this.listening = true;
            }
            AndroidUtil.withAncestor((View) this, FlippingContainer.class, (Callback) new ViewCallback(this));
        }
        super.onAttachedToWindow();
    }

    /**
     * Resetting position to MIN_VALUE stops requestLoad from scheduling loads while detached. Both
     * images are recycled first if recycleBitmaps is set, then released.
     */
    @Override
    protected final synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.position = Integer.MIN_VALUE;
        if (this.scaledBitmap != null) {
            if (this.recycleBitmaps) {
                ImageFactory.factory.recycle(this.scaledBitmap);
            }
            this.scaledBitmap.release();
            this.scaledBitmap = null;
        }
        if (this.bitmap != null) {
            if (this.recycleBitmaps) {
                ImageFactory.factory.recycle(this.bitmap);
            }
            this.bitmap.release();
            this.bitmap = null;
        }
        if (this.listening) {
            FlipEvents.removeListener(this);
            this.listening = false;
        }
    }

    /**
     * A hidden view drops its decoded movie, though the cache may still hold it. A still image
     * requests a load. For a movie, page 0 resumes playback; pages within hardwareLayerFlag
     * execute the load task, at once on page 0 and 500 ms later otherwise. Farther pages drop the
     * movie, stop listening to flips and remove the layer.
     */
    @Override
    public final synchronized void onStateChanged(boolean visible, int newPosition) {
        this.position = newPosition;
        this.windowVisible = visible;
        if (!visible) {
            this.movie = null;
        } else if (this.movieSource == null) {
            requestLoad();
        } else {
            if (this.position == 0) {
                reanimateMovie();
                // The invalidate is needed only for animated movies, because it starts the onDraw
                // frame loop.
                if (this.movie != null && this.movie.duration() > 0) {
                    invalidate();
                }
            }
            if (Math.abs(newPosition) <= hardwareLayerFlag) {
                if (newPosition == 0) {
                    cancelLoad();
                } else {
                    FlipboardManager.instance.postDelayedOnHandler(500, new CancelLoadRunnable(this));
                }
            } else {
                this.movie = null;
                if (this.listening) {
                    FlipEvents.removeListener(this);
                    this.listening = false;
                }
                applyLayerType(flipboard.gui.LayerType.none);
            }
        }
    }

    /**
     * Called from the background LoadBitmapRunnable. It returns the existing scaled image if there
     * is one, and null when there is no bitmap or no content area yet.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final synchronized CachedImage computeScaledBitmap() {
        CachedImage cachedImage = this.scaledBitmap;
        if (this.bitmap != null && this.scaledBitmap == null) {
            int width = getWidth() - (getPaddingLeft() + getPaddingRight());
            int height = getHeight() - (getPaddingTop() + getPaddingBottom());
            if (width > 0 && height > 0) {
                int bitmapWidth = this.bitmap.getWidth();
                int bitmapHeight = this.bitmap.getHeight();
                this.srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                this.dstRect = new RectF((float) getPaddingLeft(), (float) getPaddingTop(), (float) (getPaddingLeft() + width), (float) (getPaddingTop() + height));
                switch (this.scaleType) {
                    case FILL:
                        // crop the bitmap around the focus point so that it covers the whole view
                        if (((float) bitmapWidth) / ((float) bitmapHeight) > ((float) width) / ((float) height)) {
                            int cropWidth = (width * bitmapHeight) / height;
                            int cropLeft = (int) Math.max(0.0f, Math.min((float) (bitmapWidth - cropWidth), (((float) bitmapWidth) * this.focus.x) - (((float) cropWidth) / 2.0f)));
                            this.srcRect = new Rect(cropLeft, 0, cropWidth + cropLeft, bitmapHeight);
                            this.mappedRect = new RectF((float) ((-this.srcRect.left) * height / bitmapHeight), (float) getPaddingTop(), (float) ((bitmapWidth + (-this.srcRect.left)) * height / bitmapHeight), (float) (height + getPaddingTop()));
                            break;
                        }
                        // FILL, taller or equal image: crop the height the same way around
                        // focus.y.
                        int cropHeight = (height * bitmapWidth) / width;
                        int cropTop = (int) Math.max(0.0f, Math.min((float) (bitmapHeight - cropHeight), (((float) bitmapHeight) * this.focus.y) - (((float) cropHeight) / 2.0f)));
                        this.srcRect = new Rect(0, cropTop, bitmapWidth, cropHeight + cropTop);
                        this.mappedRect = new RectF((float) getPaddingLeft(), (float) ((-this.srcRect.top) * width / bitmapWidth), (float) (getPaddingLeft() + width), (float) (width * (bitmapHeight + (-this.srcRect.top)) / bitmapWidth));
                        break;
                    case FIT:
                        // FIT: the whole image is scaled to touch two sides and centred on the
                        // other axis. Example: bitmap 500x1000, view 300x300: scale 0.3, drawn
                        // width 150, offset 75, so dstRect spans x 75..225.
                        if (((float) bitmapWidth) / ((float) bitmapHeight) < ((float) width) / ((float) height)) {
                            float scale = ((float) height) / ((float) bitmapHeight);
                            int offset = (width - ((int) (((float) bitmapWidth) * scale))) / 2;
                            this.dstRect = new RectF((float) offset, (float) getPaddingTop(), ((float) offset) + (((float) bitmapWidth) * scale), (float) (height + getPaddingTop()));
                        } else {
                            float scale = ((float) width) / ((float) bitmapWidth);
                            int offset = (height - ((int) (((float) bitmapHeight) * scale))) / 2;
                            this.dstRect = new RectF((float) getPaddingLeft(), (float) offset, (float) (width + getPaddingLeft()), ((float) offset) + (scale * ((float) bitmapHeight)));
                        }
                        this.mappedRect = new RectF(this.dstRect);
                        break;
                    // Any other fit stretches the whole bitmap into the padded content box.
                    default:
                        break;
                }
                if (this.downsample) {
                    // If more source pixels are drawn wider than the target in software rendering,
                    // the bitmap is cropped and scaled by the width ratio, so it draws near 1:1.
                    // If crop returns null, srcRect is kept and the full bitmap is used below.
                    if (((float) this.srcRect.width()) > this.dstRect.width() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !isHardwareAccelerated())) {
                        this.bitmap = ImageFactory.factory.retain(this.bitmap);
                        this.scaledBitmap = this.bitmap.crop(this.srcRect, this.dstRect.width() / ((float) this.srcRect.width()));
                        if (this.scaledBitmap != null) {
                            this.srcRect = new Rect(0, 0, this.scaledBitmap.getWidth(), this.scaledBitmap.getHeight());
                        }
                    } else if (((float) (this.srcRect.width() * this.srcRect.height())) - (this.dstRect.width() * this.dstRect.height()) > 50000.0f) {
                        // much more of the bitmap than is shown: keep only the cropped part
                        this.bitmap = ImageFactory.factory.retain(this.bitmap);
                        this.scaledBitmap = this.bitmap.crop(this.srcRect, 1.0f);
                        this.srcRect = new Rect(0, 0, this.srcRect.width(), this.srcRect.height());
                    }
                }
                // Without a crop, the full bitmap is retained again. This way scaledBitmap can be
                // released separately from bitmap.
                if (this.scaledBitmap == null) {
                    this.scaledBitmap = ImageFactory.factory.retain(this.bitmap);
                }
                notifyLoaded(this.bitmap);
                cachedImage = this.scaledBitmap;
            }
        }
        return cachedImage;
    }

    /**
     * Pages outside -4..6, or an already loaded scaled image, get no background work; only the
     * loaded notification is attempted.
     */
    private synchronized void requestLoad() {
        // only pages close to the current one are loaded
        if (this.position < -4 || this.position > 6 || (this.scaledBitmap != null && this.scaledBitmap.isLoaded())) {
            notifyLoaded(this.scaledBitmap);
        } else {
            ImageFactory.factory.runInBackground(new LoadBitmapRunnable(this));
        }
    }

    /**
     * Executes the movie load task. compareAndSet limits this to once per setMovieSource, and
     * nothing happens before setMovieSource has created the flag.
     */
    final void cancelLoad() {
        if (this.loadTask != null && this.cancelled != null && this.cancelled.compareAndSet(false, true)) {
            AndroidUtil.execute(this.loadTask);
        }
    }

    /**
     * The generation is captured first, so a reset during decoding discards the result. A cache
     * hit skips decoding, and null bytes are decoded with length 0. On IOException or
     * OutOfMemoryError (which also trims image memory), movieSource is cleared and
     * SetMovieRunnable shows the source as a still image instead.
     */
    final void loadMovie() {
        Movie movie = null;
        int currentGeneration = this.generation.get();
        if (this.movieSource != null && this.movie == null) {
            Reference reference = movieCache.get(this.movieSource);
            if (reference != null) {
                movie = (Movie) reference.get();
            }
            if (movie == null) {
                ImageData data = this.movieSource.getData();
                try {
                    byte[] bytes = data.getBytes();
                    movie = Movie.decodeByteArray(bytes, 0, bytes != null ? bytes.length : 0);
                    synchronized (movieCache) {
                        // Cleared keys are collected first and removed afterwards, so the keySet
                        // is never modified while it is being iterated.
                        LinkedList linkedList = new LinkedList();
                        Iterator it = movieCache.keySet().iterator();
                        while (it.hasNext()) {
                            ImageSource imageSource = (ImageSource) it.next();
                            if (movieCache.get(imageSource).get() == null) {
                                linkedList.add(imageSource);
                            }
                        }
                        Iterator it2 = linkedList.iterator();
                        while (it2.hasNext()) {
                            movieCache.remove((ImageSource) it2.next());
                        }
                        movieCache.put(this.movieSource, new SoftReference(movie));
                    }
                } catch (IOException e) {
                    log.warn(e);
                    ImageSource failedSource = this.movieSource;
                    this.movieSource = null;
                    FlipboardManager.instance.runOnMainThread(new SetMovieRunnable(this, failedSource));
                    movie = null;
                } catch (OutOfMemoryError oom) {
                    ImageFactory.factory.trimMemory(0);
                    ImageSource failedSource = this.movieSource;
                    this.movieSource = null;
                    FlipboardManager.instance.runOnMainThread(new SetMovieRunnable(this, failedSource));
                    movie = null;
                }
            }
            if (movie != null && this.generation.get() == currentGeneration) {
                FlipboardManager.instance.runOnMainThread(new ShowMovieRunnable(this, currentGeneration, movie));
            }
        }
    }

    public final boolean hasContent() {
        return (this.scaledBitmap != null && this.scaledBitmap.isLoaded()) || this.movie != null;
    }

    /**
     * The view's matrix is pre-concatenated onto the canvas matrix, so it applies in view
     * coordinates.
     */
    @Override
    protected final synchronized void onDraw(Canvas canvas) {
        boolean animating = false;
        if (this.matrix != null && !this.matrix.isIdentity()) {
            Matrix matrix = canvas.getMatrix();
            matrix.preConcat(this.matrix);
            canvas.setMatrix(matrix);
        }
        if (this.movie != null) {
            if (this.movie.duration() > 0) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (!this.paused) {
                    // Playback time is (now - animStartTime) mod duration. While paused it stays
                    // at the frozen movieTime.
                    this.movieTime = (int) ((elapsedRealtime - this.animStartTime) % ((long) this.movie.duration()));
                }
                this.movie.setTime(this.movieTime);
                // Redraws every 44 ms only while on page 0, visible and not paused; this forms the
                // animation loop.
                if (this.position == 0 && this.windowVisible && !this.paused) {
                    postInvalidateDelayed(44);
                }
            }
            canvas.save();
            // Centres the movie's natural size in the view and scales it about its centre, using
            // the smaller ratio for FIT and the larger otherwise. Example: view 400x200, size
            // 200x200: translate (100, 0); ratios 2 and 1 give a scale of 1 for FIT and 2 for
            // FILL.
            if (this.size != null && this.size.x > 0 && this.size.y > 0) {
                float width = ((float) getWidth()) / ((float) this.size.x);
                float height = ((float) getHeight()) / ((float) this.size.y);
                canvas.translate((float) ((getWidth() - this.size.x) / 2), (float) ((getHeight() - this.size.y) / 2));
                width = this.scaleType == ImageFit.FIT ? Math.min(width, height) : Math.max(width, height);
                this.movie.width();
                canvas.scale(width, width, (float) (this.size.x / 2), (float) (this.size.y / 2));
            }
            this.movie.draw(canvas, 0.0f, 0.0f);
            canvas.restore();
        } else if (this.movieSource == null) {
            try {
                // With preload set, the current page loads its image synchronously during draw.
                if (this.preload && this.position == 0 && this.scaledBitmap != null && !this.scaledBitmap.isLoaded()) {
                    this.scaledBitmap.load();
                    notifyLoaded(this.scaledBitmap);
                }
                // While fading in, nothing is drawn until the image is loaded. Once it is, on API
                // 12 and up fadeIn is cleared. On page 0 with a hardware canvas, a 300 ms alpha
                // fade starts on a hardware layer and this frame is skipped.
                if (this.fadeIn) {
                    if (this.scaledBitmap != null && this.scaledBitmap.isLoaded()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                            this.fadeIn = false;
                            if (this.position == 0 && canvas.isHardwareAccelerated()) {
                                applyLayerType(flipboard.gui.LayerType.hardware);
                                setAlpha(0.0f);
                                animate().alpha(1.0f).setDuration(300).setInterpolator(this.interpolator).setListener(this.animatorListener);
                                animating = true;
                            }
                        }
                        if (animating) {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // The background is drawn only when the image may not cover the view: FIT, not yet
                // loaded, has alpha, or still fading.
                if (this.fadeIn || this.scaleType == ImageFit.FIT || this.scaledBitmap == null || !this.scaledBitmap.isLoaded() || this.scaledBitmap.hasAlpha()) {
                    super.onDraw(canvas);
                }
                // While loading, the placeholder is shown and a load is requested on every draw.
                if (this.scaledBitmap == null || !this.scaledBitmap.isLoaded()) {
                    if (this.placeholder != null) {
                        this.placeholder.setBounds(0, 0, getWidth(), getHeight());
                        this.placeholder.draw(canvas);
                    }
                    if (this.scaledBitmap != null) {
                        requestLoad();
                    }
                } else {
                    this.scaledBitmap.draw(canvas, this.srcRect, this.dstRect, bitmapPaint);
                }
                if (this.overlay != null) {
                    this.overlay.setBounds(0, 0, getWidth(), getHeight());
                    this.overlay.draw(canvas);
                }
                if (this.outline != null && this.outlinePaint != null) {
                    canvas.drawRect(this.outline, this.outlinePaint);
                }
            } catch (RuntimeException e) {
                if (e.getMessage() == null || !e.getMessage().contains("recycled bitmap")) {
                    throw e;
                }
                AppLog.MAIN.error(e);
            }
        }
    }

    /**
     * Null or unloaded images are ignored, and at most one notification is posted per image.
     */
    synchronized void notifyLoaded(CachedImage cachedImage) {
        if (!(cachedImage == null || !cachedImage.isLoaded() || this.posted)) {
            this.posted = true;
            FlipboardManager.instance.runOnMainThread(new BitmapLoadedRunnable(this, cachedImage));
        }
    }

    protected final void showBitmap(CachedImage cachedImage) {
        this.imageView.onBitmapLoaded(cachedImage);
    }

    /**
     * Always reports non-opaque, because FIT margins and images with alpha can leave parts of the
     * view uncovered.
     */
    @Override
    public final boolean isOpaque() {
        return false;
    }

    /**
     * A NullPointerException from posting an invalidate is logged instead of thrown.
     */
    @Override
    public final void postInvalidate() {
        try {
            super.postInvalidate();
        } catch (NullPointerException e) {
            AppLog.MAIN.warn(e);
        }
    }

    /**
     * Text description of the scaled image with its source and target rectangles, or of the full
     * bitmap; null when there is no image.
     */
    @Override
    public final String getLabel() {
        if (this.scaledBitmap != null) {
            return "scaled=" + this.scaledBitmap + ",srcRect=" + StringUtil.format("[%d,%d,%dx%d]", Integer.valueOf(this.srcRect.left), Integer.valueOf(this.srcRect.top), Integer.valueOf(this.srcRect.width()), Integer.valueOf(this.srcRect.height())) + ",dstRect=" + StringUtil.format("[%f,%f,%fx%f]", Float.valueOf(this.dstRect.left), Float.valueOf(this.dstRect.top), Float.valueOf(this.dstRect.width()), Float.valueOf(this.dstRect.height()));
        } else if (this.bitmap != null) {
            return "bitmap=" + this.bitmap;
        } else {
            return null;
        }
    }

    /**
     * Fade-in is enabled only on API 12 and up, matching the level onDraw checks.
     */
    final void setFadeIn(boolean predicate) {
        this.fadeIn = predicate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * UI thread only. A null size is ignored, and relayout happens only when the size changes.
     */
    final void setSize(Point point) {
        FlipboardManager.instance.assertUiThread("FLBitmapView:setSize");
        // The size is applied only when there is none yet or the new one differs.
        if (point != null && (this.size == null || !point.equals(this.size))) {
            this.size = point;
            requestLayout();
        }
    }

    /**
     * UI thread only. Playback restarts at time 0. The movie's own dimensions replace any earlier
     * size, and a mismatch is logged as a usage event. Fade-in is cancelled, a software layer is
     * forced, and the image view is then told the image is shown.
     */
    final void setMovie(Movie movie) {
        FlipboardManager.instance.assertUiThread("FLBitmapView:setMovie");
        if (!this.listening) {
            FlipEvents.addListener(this);
            this.listening = true;
        }
        this.movie = movie;
        movie.setTime(0);
        if (this.size == null) {
            this.size = new Point(movie.width(), movie.height());
        } else if (!(this.size.x == movie.width() && this.size.y == movie.height())) {
            this.size = new Point(movie.width(), movie.height());
            UsageEvent.logEvent("unwanted.wrong_image_size_gif");
        }
        this.fadeIn = false;
        applyLayerType(flipboard.gui.LayerType.software);
        showBitmap(this.bitmap);
    }

    /**
     * Maps to View layer types 0 (none), 1 (software) and 2 (hardware), and calls setLayerType
     * only on a change.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void applyLayerType(flipboard.gui.LayerType layerType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int viewLayerType = 0;
            switch (layerType) {
                case software:
                    viewLayerType = 1;
                    break;
                case hardware:
                    viewLayerType = 2;
                    break;
                default:
                    break;
            }
            if (viewLayerType != getLayerType()) {
                setLayerType(viewLayerType, null);
            }
        }
    }

    /**
     * Each source gets a new flag and load task. If the view is attached at position
     * 0..hardwareLayerFlag, the task is executed at once, and the FlippingContainer ancestor is
     * notified once per view.
     */
    final void setMovieSource(ImageSource imageSource) {
        this.cancelled = new AtomicBoolean();
        this.movieSource = imageSource;
        createLoadTask();
        if (this.attached) {
            if (this.position >= 0 && this.position <= hardwareLayerFlag) {
                cancelLoad();
            }
            if (!this.registered) {
                this.registered = true;
                AndroidUtil.withAncestor((View) this, FlippingContainer.class, (Callback) new MovieViewCallback(this));
            }
        }
    }

    final void createLoadTask() {
        this.loadTask = new LoadMovieTask(this);
    }

    /**
     * UI thread only, and acts only when paused. The start time is chosen so that playback resumes
     * at the frozen frame. Example: duration 1000, now 12345, movieTime 200: start = 345 - 200 =
     * 145, so the next draw computes (12345 - 145) % 1000 = 200.
     */
    final void reanimateMovie() {
        FlipboardManager.instance.assertUiThread("FlBitmapView:reanimateMovie");
        if (this.paused) {
            this.paused = false;
            if (this.movie != null && this.movie.duration() > 0) {
                this.animStartTime = (long) ((int) (SystemClock.elapsedRealtime() % ((long) this.movie.duration())) - this.movieTime);
                invalidate();
            }
        }
    }
}
