package flipboard.gui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.io.CachedImage;
import flipboard.io.DownloadManager;
import flipboard.io.ImageError;
import flipboard.io.ImageFactory;
import flipboard.io.ImageSource;
import flipboard.io.LoadListener;
import flipboard.model.FeedItem2;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;

/**
 * The app's image view: shows the image at a URL, fetched through the {@link DownloadManager} and
 * drawn by a {@link BitmapView} (animated GIFs included), or a local drawable. A placeholder shows
 * while the image loads, and an {@link ImageListener} hears when it is shown or failed.
 */
public class FLImageView extends FrameLayout {
    public static final AppLog log = AppLog.getLogger("image");

    final BitmapView bitmapView;
    private String url;
    private ImageSource source;
    private SourceListener sourceListener;
    private int defaultImageId;
    private ImageListener listener;
    private ImageFit scaling = ImageFit.FILL;
    /**
     * Point of the image kept in view when it is cropped; null for the default.
     */
    private PointF focus;

    public FLImageView(Context context) {
        super(context);
        bitmapView = new BitmapView(context, this);
        addView(bitmapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapView = new BitmapView(context, this);
        addView(bitmapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A new view set up like another one (id, layout, padding, scaling, placeholder and image),
     * to take its place.
     */
    public FLImageView(Context context, FLImageView other) {
        // this(context) creates and adds the bitmap view first; the copying below relies on it.
        this(context);
        setId(other.getId());
        if (other.getLayoutParams() != null) {
            setLayoutParams(other.getLayoutParams());
        }
        setPadding(other.getPaddingLeft(), other.getPaddingTop(), other.getPaddingRight(), other.getPaddingBottom());
        setScaling(other.scaling);
        bitmapView.setPlaceholder(other.bitmapView.getPlaceholder());
        listener = other.listener;
        // A URL takes precedence over a local drawable. The same focus object is passed on, so the
        // same-image check in load still matches it.
        if (other.url != null) {
            load(other.url, other.focus);
        } else if (other.defaultImageId != 0) {
            setDefaultImage(other.defaultImageId);
        }
    }

    /**
     * Shows the image at the URL; null clears the view.
     */
    public void setImageUrl(String url) {
        load(url, null);
    }

    private void load(String url, PointF focus) {
        // A reload is skipped only for the same URL with the same focus object and no local
        // drawable over it. Focus is compared by reference, so an equal but new PointF reloads.
        if (url != null && url.equals(this.url) && defaultImageId == 0 && focus == this.focus) {
            return;
        }
        // reset releases the previous source and its listener, and clears url and focus, so the
        // new values are stored after it.
        reset();
        this.url = url;
        this.focus = focus;
        // A null URL leaves the view cleared. Without a DownloadManager instance the URL is kept
        // but nothing is fetched.
        if (url == null || DownloadManager.instance == null) {
            return;
        }
        source = DownloadManager.instance.download(url);
        // A ready source is shown at once and a failed one is reported at once. Only a pending
        // source gets a listener, which is kept so reset can remove it.
        if (source.isReady()) {
            showSource(source);
        } else if (source.getState() == ImageError.Failed || source.getState() == ImageError.NotFound) {
            onLoadFailed(source.getState());
        } else {
            sourceListener = new SourceListener(source);
            source.addListener(sourceListener);
        }
    }

    public final void setImage(Image image) {
        setImageUrl(image != null ? image.getBestUrl() : null);
    }

    public final void setImage(String url) {
        setImageUrl(url);
    }

    /**
     * Shows the image at the URL cropped around a focus point, given as fractions of the image's
     * width and height (0.5, 0.5 is the centre).
     */
    public final void setImage(String url, PointF focus) {
        load(url, focus);
    }

    /**
     * Shows the image of a feed item.
     */
    public final void setItem(FeedItem2 item) {
        setImage(item != null ? item.getImage() : null);
    }

    /**
     * Shows a local drawable instead of a downloaded image.
     */
    public final void setDefaultImage(int resId) {
        reset();
        defaultImageId = resId;
        bitmapView.setResource(resId);
    }

    /**
     * The local drawable shown, if any.
     */
    public final Drawable getImageDrawable() {
        // Null whenever no local drawable is set, for example while a URL or a bitmap is shown.
        return defaultImageId != 0 ? getResources().getDrawable(defaultImageId) : null;
    }

    /**
     * Shows a bitmap made by the app.
     */
    public final void setBitmap(android.graphics.Bitmap bitmap) {
        reset();
        bitmapView.setBitmap(bitmap);
    }

    /**
     * Outlines a part of the image (an ad's tappable area) with the paint.
     */
    public final void setHotspot(RectF area, android.graphics.Paint paint) {
        bitmapView.setOutline(area, paint);
    }

    public final void setPlaceholder(Drawable placeholder) {
        bitmapView.setPlaceholder(placeholder);
    }

    public final void setScaling(ImageFit scaling) {
        this.scaling = scaling;
        bitmapView.setScaleType(scaling);
    }

    public final void setFadeIn(boolean fadeIn) {
        bitmapView.setFadeIn(fadeIn);
    }

    /**
     * A zoomable image keeps its full resolution instead of a copy scaled to the view.
     */
    public final void setZoomable(boolean zoomable) {
        // Passing false does not turn downsampling back on.
        if (zoomable) {
            bitmapView.disableDownsample();
        }
    }

    public final void setImageListener(ImageListener listener) {
        this.listener = listener;
    }

    public final void applyMatrix(Matrix matrix) {
        bitmapView.setMatrix(matrix);
    }

    /**
     * Where the whole image lies in the view, or null before it was laid out.
     */
    public final RectF getImageBounds() {
        return bitmapView.getMappedRect();
    }

    /**
     * Removes the image, its pending download and any local drawable.
     */
    public void reset() {
        // The listener is removed before the source is released, so no later event from that
        // source reaches this view.
        if (source != null) {
            if (sourceListener != null) {
                source.removeListener(sourceListener);
                sourceListener = null;
            }
            source.release();
            source = null;
        }
        url = null;
        focus = null;
        defaultImageId = 0;
        bitmapView.reset();
    }

    public final void clearImage() {
        reset();
    }

    public final String getUrl() {
        return url;
    }

    public final String getImageInfo() {
        String label = bitmapView.getLabel();
        return "url=" + url + (label != null ? "," + label : "");
    }

    public final String getLabel() {
        return getImageInfo();
    }

    private void showSource(ImageSource ready) {
        // A source replaced or reset since its load began is ignored.
        if (ready != source) {
            return;
        }
        String path = ready.getUrl();
        // The GIF check is a substring match on the lower-cased URL. It plays as a movie only
        // while the preference, on by default, allows it.
        if (path != null && path.toLowerCase().contains(".gif") && FlipboardManager.instance.prefs.getBoolean("enable_animated_gifs", true)) {
            bitmapView.setMovieSource(ready.retain());
        } else {
            bitmapView.setImageWithFocus(ImageFactory.factory.fromSource(ready), focus, null);
        }
    }

    private void onLoadFailed(ImageError error) {
        log.warn("image failed: %s %s", url, error);
        if (listener != null) {
            listener.onImageError(error);
        }
    }

    /**
     * Called by the bitmap view once the image is drawn.
     */
    final void onBitmapLoaded(CachedImage image) {
        if (listener != null) {
            listener.onImageLoaded(image);
        }
    }

    /**
     * Waits for the download of the current source, on the main thread.
     */
    private final class SourceListener extends LoadListener {
        private final ImageSource watched;

        SourceListener(ImageSource watched) {
            this.watched = watched;
        }

        @Override
        public void onChange(Object sender, Object state, Object data) {
            // Events from a source this view has since dropped are ignored.
            if (watched != source) {
                return;
            }
            // The listener removes itself on the first final state (Ready, Failed or NotFound);
            // other states keep it waiting.
            if (state == ImageError.Ready) {
                watched.removeListener(this);
                sourceListener = null;
                showSource(watched);
            } else if (state == ImageError.Failed || state == ImageError.NotFound) {
                watched.removeListener(this);
                sourceListener = null;
                onLoadFailed((ImageError) state);
            }
        }
    }
}
