package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Tablet album tile: the album's images take turns in a pager, under the album title and the
 * item header.
 */
public class AlbumItemTablet extends FLRelativeLayout implements FeedSectionRef, SectionItemActions {
    public static final int LAYOUT_RES = LayoutRes.album_item_tablet;
    /**
     * How long each album image stays before the next one comes, in milliseconds.
     */
    static final int FLIP_INTERVAL_MS = 5000;

    FeedItem2 item;
    AlbumPager albumPager;
    TextHost titleView;

    public AlbumItemTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        albumPager = (AlbumPager) findViewById(IdRes.album_pager);
        titleView = (TextHost) findViewById(IdRes.title);
    }

    public final AlbumPager getAlbumPager() {
        return albumPager;
    }

    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.item = feedItem2;
        setTag(feedItem2);
        String title = feedItem2.getTitle();
        // A missing or empty title leaves the title view as it is.
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
        albumPager.setItems(feedItem2);
        FeedItemViewBinder.bindSectionItem(this, feedItem2, this, true, section);
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }

    @Override
    public final void recycle() {

    }

    @Override
    public final void onSectionChanged(final SectionEvent event) {
        // The update is posted to the main thread, the only thread where views may be changed.
        FlipboardManager.instance.runOnMainThread(new AlbumTitleUpdater(this));
    }

    /**
     * Shows one album image at a time and moves on to the next one by itself.
     */
    public static final class AlbumPager extends ViewFlipper {

        public AlbumPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The flip interval and the fades are set once here and apply to every album.
            setFlipInterval(FLIP_INTERVAL_MS);
            setInAnimation(context, android.R.anim.fade_in);
            setOutAnimation(context, android.R.anim.fade_out);
        }

        /**
         * One page per album image; the first image shows first.
         */
        final void setItems(FeedItem2 album) {
            // Flipping stops before the pages are replaced and starts again only if there is more
            // than one image.
            stopFlipping();
            removeAllViews();
            for (FeedItem2 albumItem : album.albumItems) {
                FLImageView page = (FLImageView) View.inflate(getContext(), LayoutRes.fl_image_view, null);
                page.setItem(albumItem);
                addView(page);
            }
            // With one image or none, nothing flips.
            if (getChildCount() > 1) {
                startFlipping();
            }
        }

        /**
         * Index of the album image showing.
         */
        public final int getCurrentPage() {
            return getDisplayedChild();
        }
    }
}
