package flipboard.gui;

import android.content.Context;
import android.graphics.Matrix;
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
        this(context);
        setId(other.getId());
        if (other.getLayoutParams() != null) {
            setLayoutParams(other.getLayoutParams());
        }
        setPadding(other.getPaddingLeft(), other.getPaddingTop(), other.getPaddingRight(), other.getPaddingBottom());
        setScaling(other.scaling);
        bitmapView.setPlaceholder(other.bitmapView.getPlaceholder());
        listener = other.listener;
        if (other.url != null) {
            setImageUrl(other.url);
        } else if (other.defaultImageId != 0) {
            setDefaultImage(other.defaultImageId);
        }
    }

    /**
     * Shows the image at the URL; null clears the view.
     */
    public void setImageUrl(String url) {
        if (url != null && url.equals(this.url) && defaultImageId == 0) {
            return;
        }
        reset();
        this.url = url;
        if (url == null || DownloadManager.instance == null) {
            return;
        }
        source = DownloadManager.instance.download(url);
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
        return defaultImageId != 0 ? getResources().getDrawable(defaultImageId) : null;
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
        if (source != null) {
            if (sourceListener != null) {
                source.removeListener(sourceListener);
                sourceListener = null;
            }
            source.release();
            source = null;
        }
        url = null;
        defaultImageId = 0;
        bitmapView.reset();
    }

    public final void clear() {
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
        if (ready != source) {
            return;
        }
        String path = ready.getUrl();
        if (path != null && path.toLowerCase().contains(".gif")) {
            bitmapView.setMovieSource(ready.retain());
        } else {
            bitmapView.setImage(ImageFactory.factory.fromSource(ready));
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
            if (watched != source) {
                return;
            }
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
